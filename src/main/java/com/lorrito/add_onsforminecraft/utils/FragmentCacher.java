/*
 * Persists up to three ModItem entries in one private SharedPreferences file, as ten strings each,
 * and rebuilds them from it. saveAsCache writes keys made of a field name plus a slot index from 0
 * to 2, and cachedList reads the same keys back. The key names in both methods therefore have to
 * stay in step: a key renamed in only one method reads back as an empty string.
 */
package com.lorrito.add_onsforminecraft.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.lorrito.add_onsforminecraft.items.ModItem;

import java.util.ArrayList;

/**
 * Speichert die ersten drei Einträge einer ModItem-Liste in den SharedPreferences
 * und lädt sie von dort wieder.
 */
public class FragmentCacher {

    /**
     * Always returns exactly three items, even if nothing was ever saved; a slot that was never
     * written comes back with every field as an empty string.
     */
    public ArrayList<ModItem> cachedList(Context context){
        ArrayList<ModItem> modItems = new ArrayList<>();
        SharedPreferences sharedPrefs = context.getSharedPreferences("com.lorrito.add_onsforminecraft", Context.MODE_PRIVATE);
        for (int i = 0; i <= 2; i++) {
            // The key order here follows the getter order in saveAsCache, so each key feeds the
            // constructor argument that its getter came from; for example, text4_ holds getId().
            modItems.add(new ModItem(sharedPrefs.getString("image_" + i, ""),
                    sharedPrefs.getString("text1_" + i, ""),
                    sharedPrefs.getString("text2_" + i, ""),
                    sharedPrefs.getString("version_" + i, ""),
                    sharedPrefs.getString("text4_" + i, ""),
                    sharedPrefs.getString("file_" + i, ""),
                    sharedPrefs.getString("description_" + i, ""),
                    sharedPrefs.getString("screen1_" + i, ""),
                    sharedPrefs.getString("screen2_" + i, ""),
                    sharedPrefs.getString("screen3_" + i, "")
            ));
        }
        return modItems;
    }

    /**
     * Stores up to the first three items; items past index 2 are not stored, and the slots of
     * missing items keep their earlier values.
     */
    public void saveAsCache(Context context, ArrayList<ModItem> list){
        SharedPreferences sharedPrefs = context.getSharedPreferences("com.lorrito.add_onsforminecraft", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPrefs.edit();
        for (int i = 0; i <= 2 && i < list.size(); i++) {
            editor.putString("image_" + i, list.get(i).getImageResource());
            editor.putString("text1_" + i, list.get(i).getName());
            editor.putString("text2_" + i, list.get(i).getCreator());
            editor.putString("version_" + i, list.get(i).getVersion());
            editor.putString("text4_" + i, list.get(i).getId());
            editor.putString("file_" + i, list.get(i).getFile());
            editor.putString("description_" + i, list.get(i).getmDescription());
            editor.putString("screen1_" + i, list.get(i).getmScreen1());
            editor.putString("screen2_" + i, list.get(i).getmScreen2());
            editor.putString("screen3_" + i, list.get(i).getmScreen3());
        }
        // apply() updates the in-memory preferences at once and writes them to disk in the
        // background, so a cachedList call made right after already sees the new values.
        editor.apply();
    }
}
