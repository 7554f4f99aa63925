/*
 * Renders a SetGoalBarView into a bitmap and checks where its pointer drawable lands. The view
 * gets two boundaries, three level names and level 4. It is then measured at an exact 600-pixel
 * width, laid out and drawn onto an ARGB_8888 canvas, so the pixel probes read the rendered
 * output.
 */
package com.torravel.foreign.system.view.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.etekcity.health.R;

import app.measure.detail.ReportItemData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * NATIVE graphics mode makes Canvas drawing write real pixels into the bitmap; without it getPixel
 * would not show what draw produced.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SetGoalBarViewTest {

    @Test
    public void pointerSitsOverTheLevelOfTheWeight() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SetGoalBarView bar = new SetGoalBarView(activity, null);
        ReportItemData indicator = new ReportItemData();
        indicator.setBarResId(R.drawable.topic_default_bg);
        indicator.setPointerResId(R.drawable.icon_checked);
        indicator.setBoundaries(new float[]{50f, 62f});
        indicator.setLevelNames(new String[]{"Low", "Standard", "High"});
        indicator.setLevel(4);
        bar.setData(indicator, "Current weight: 57kg", "kg");

        int width = 600;
        bar.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY), View.MeasureSpec.UNSPECIFIED);
        bar.layout(0, 0, width, bar.getMeasuredHeight());
        Bitmap bitmap = Bitmap.createBitmap(width, bar.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
        bar.draw(new Canvas(bitmap));

        // Level 4 of 1..6 is in the middle third, 3.5 sixths along it; the pointer is above the bar.
        float density = activity.getResources().getDisplayMetrics().density;
        // The probe row scales with density, so with density d it sits 34·d pixels from the top.
        int y = (int) (34 * density);
        int green = 0xFF2E9E4F;
        // With width 600 the probe x is 200 + 200·3.5/6 ≈ 316.7, truncated to 316. The two
        // negative probes at 100 and 500 fall in the outer thirds.
        assertEquals(green, bitmap.getPixel((int) (width / 3f + width / 3f * 3.5f / 6), y));
        assertNotEquals(green, bitmap.getPixel(width / 6, y));
        assertNotEquals(green, bitmap.getPixel(width * 5 / 6, y));
    }
}
