/*
 * Shows a screen with a toolbar and two buttons for reaching a contact channel. One button opens a
 * web contact form in a Custom Tab tinted with the app's purple colours. The other hands a
 * pre-filled message to an email app that the user picks. onCreate inflates the layout, fills the
 * view fields through iniViews and only then attaches the click handlers to those fields.
 * openDebug starts DebugActivity.
 */
package com.lorrito.add_onsforminecraft;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.browser.customtabs.CustomTabColorSchemeParams;
import androidx.browser.customtabs.CustomTabsIntent;
import androidx.core.content.ContextCompat;

public class ReportActivity extends AppCompatActivity {

    Button btn_email, btn_website;
    Toolbar toolbar;

    String url_contact = "https://contact.example/legal/contact.php";
    String contact_email = "support@mail.example";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_report);

        // Must run after setContentView, because the lookups search the inflated layout, and
        // before the listeners below, which would otherwise be set on null fields.
        iniViews();

        btn_website.setOnClickListener(view -> openCustomTab(url_contact));

        btn_email.setOnClickListener(view -> {
            Intent email = new Intent(Intent.ACTION_SEND);
            email.setType("plain/text");
            // EXTRA_EMAIL takes an array of recipient addresses; here the array holds one.
            email.putExtra(Intent.EXTRA_EMAIL, new String[]{ contact_email });
            email.putExtra(Intent.EXTRA_SUBJECT, "MCBE Universe - Copyright");
            email.putExtra(Intent.EXTRA_TEXT, "This text can be edited in your email app!");

            // Wrapping the intent in a chooser shows the app picker each time instead of going
            // straight to a saved default app.
            startActivity(Intent.createChooser(email, "Choose E-Mail App"));
        });
    }


    //Register UI Components
    private void iniViews() {
        toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.copyright);
        setSupportActionBar(toolbar);

        btn_email = findViewById(R.id.btn_email);
        btn_website = findViewById(R.id.btn_formular);
    }

    private void openCustomTab(String url){

        CustomTabsIntent customTabsIntent;

        Uri uri = Uri.parse(url);
        CustomTabsIntent.Builder intentBuilder = new CustomTabsIntent.Builder();

        // The navigation bar uses the darker purple and both toolbars use the lighter one,
        // resolved for this activity's theme at call time.
        CustomTabColorSchemeParams params = new CustomTabColorSchemeParams.Builder()
                .setNavigationBarColor(ContextCompat.getColor(this, R.color.purple_700))
                .setToolbarColor(ContextCompat.getColor(this, R.color.purple_500))
                .setSecondaryToolbarColor(ContextCompat.getColor(this, R.color.purple_500))
                .build();
        intentBuilder.setDefaultColorSchemeParams(params);

        customTabsIntent = intentBuilder.build();
        customTabsIntent.launchUrl(this, uri);
    }

    /**
     * The View argument is not read; the method only starts DebugActivity.
     */
    public void openDebug(View view) {
        startActivity(new Intent(this, DebugActivity.class));
    }
}
