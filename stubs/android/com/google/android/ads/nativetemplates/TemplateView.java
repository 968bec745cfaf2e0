// Stand-in for the native ad templates' TemplateView: shows the ad's headline plainly.
package com.google.android.ads.nativetemplates;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.android.gms.ads.nativead.NativeAd;

public class TemplateView extends FrameLayout {
    public TemplateView(Context context) {
        super(context);
    }

    public TemplateView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setStyles(NativeTemplateStyle styles) {
    }

    public void setNativeAd(NativeAd nativeAd) {
        removeAllViews();
        TextView ad = new TextView(getContext());
        ad.setText(nativeAd.getHeadline());
        ad.setBackgroundColor(Color.rgb(255, 224, 178));
        int pad = (int) (16 * getResources().getDisplayMetrics().density);
        ad.setPadding(pad, pad, pad, pad);
        addView(ad, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }
}
