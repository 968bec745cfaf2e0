// Stand-in for the Alerter library: a plain icon + text banner at the top of the activity for ~3 s.
package com.tapadoo.alerter;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class Alerter {
    private final Activity activity;
    private int icon, text, color;

    private Alerter(Activity activity) {
        this.activity = activity;
    }

    public static Alerter create(Activity activity) {
        return new Alerter(activity);
    }

    public Alerter setIcon(int drawableRes) {
        icon = drawableRes;
        return this;
    }

    public Alerter setText(int stringRes) {
        text = stringRes;
        return this;
    }

    public Alerter setBackgroundColorRes(int colorRes) {
        color = colorRes;
        return this;
    }

    public void show() {
        int pad = (int) (16 * activity.getResources().getDisplayMetrics().density);
        LinearLayout bar = new LinearLayout(activity);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        bar.setPadding(pad, pad, pad, pad);
        bar.setBackgroundResource(color);
        ImageView iv = new ImageView(activity);
        iv.setImageResource(icon);
        bar.addView(iv);
        TextView tv = new TextView(activity);
        tv.setText(text);
        tv.setTextColor(Color.WHITE);
        tv.setPadding(pad, 0, 0, 0);
        bar.addView(tv);
        ViewGroup parent = activity.findViewById(android.R.id.content);
        parent.addView(bar, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP));
        parent.postDelayed(() -> parent.removeView(bar), 3000);
    }
}
