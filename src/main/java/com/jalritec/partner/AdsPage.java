package com.jalritec.partner;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;

/**
 * An ad pushed to the driver (duplicateidservice): its title, its message and, when given, its
 * banner image loaded from the URL.
 */
public class AdsPage extends PlainScreenActivity {
    public AdsPage() {
        super("");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        titleView.setText(getIntent().getStringExtra("AdsTitle"));
        body.setText(getIntent().getStringExtra("AdsMessage"));
        String banner = getIntent().getStringExtra("AdsBanner");
        if (banner != null && banner.length() > 0) {
            ImageView bannerView = new ImageView(this);
            bannerView.setAdjustViewBounds(true);
            content.addView(bannerView, 1, new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            Glide.with(this).load(banner).into(bannerView);
        }
    }
}
