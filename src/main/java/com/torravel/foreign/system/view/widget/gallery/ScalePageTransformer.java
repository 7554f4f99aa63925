package com.torravel.foreign.system.view.widget.gallery;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

/**
 * Pages shrink to 85% as they slide away from the centre.
 */
public class ScalePageTransformer implements ViewPager.PageTransformer {

    private static final float MIN_SCALE = 0.85f;

    @Override
    public void transformPage(View page, float position) {
        float scale = Math.max(MIN_SCALE, 1 - Math.abs(position) * (1 - MIN_SCALE));
        page.setScaleX(scale);
        page.setScaleY(scale);
    }
}
