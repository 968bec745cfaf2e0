// Stand-in for the ads SDK's InterstitialAd: a closable "Ad" dialog; no network.
package com.google.android.gms.ads.interstitial;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdRequest;

public class InterstitialAd {
    public static void load(Context context, String adUnitId, AdRequest request, InterstitialAdLoadCallback callback) {
        new Handler(Looper.getMainLooper()).post(() -> callback.onAdLoaded(new InterstitialAd()));
    }

    public void show(Activity activity) {
        new AlertDialog.Builder(activity).setTitle("Ad").setMessage("House ad").setPositiveButton("Close", null).show();
    }
}
