package com.lorrito.add_onsforminecraft.utils;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

public class PremiumManager {

    /**
     * Hier prüfen wir ob der Nutzer ein Premium-Account besitzt.
     * @param activity Activity für den Zugriff auf die SharedPreferences
     * @return true, wenn "pro" auf "1" gesetzt ist
     */
    public boolean isPremiumUser(Activity activity){
        SharedPreferences sharedPref = activity.getSharedPreferences("com.lorrito.add_onsforminecraft", Context.MODE_PRIVATE);
        // A missing key reads as an empty string, so only the exact value "1" counts as premium.
        String proRes = sharedPref.getString("pro", "");
        if (proRes.equals("1")){
            return true;
        } else {
            return false;
        }
    }
}
