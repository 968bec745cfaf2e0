/*
 * Debug screen with one toggle bound to the "pro" string in the package-named preferences. The
 * toggle starts checked only when the stored value is "1"; checking it writes "1" and unchecking
 * it writes "0", applied asynchronously.
 */
package com.lorrito.add_onsforminecraft;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.CompoundButton;
import android.widget.ToggleButton;

import androidx.appcompat.app.AppCompatActivity;

public class DebugActivity extends AppCompatActivity {

    ToggleButton btn_premium;
    SharedPreferences sharedPreferences;
    SharedPreferences.Editor editor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_debug);

        btn_premium = (ToggleButton)findViewById(R.id.btn_premium);
        sharedPreferences = getSharedPreferences(getPackageName(), Context.MODE_PRIVATE);
        editor = sharedPreferences.edit();

        // A missing key reads as "", so the toggle starts unchecked.
        String pro = sharedPreferences.getString("pro","");

        if (pro.equals("1")) {
            btn_premium.setChecked(true);
        }else{
            btn_premium.setChecked(false);
        }

        btn_premium.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                // Each change is applied at once, so other screens see the new value the next time
                // they read it.
                if (isChecked){
                    editor.putString("pro","1");
                    editor.apply();
                }else{
                    editor.putString("pro","0");
                    editor.apply();
                }

            }
        });


    }
}
