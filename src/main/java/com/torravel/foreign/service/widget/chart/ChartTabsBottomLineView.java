/*
 * Draws a thin gray baseline across the full width and a thicker theme-colored segment over the
 * selected tab. The width is split into count equal parts, and the segment covers the part at
 * index.
 */
package com.torravel.foreign.service.widget.chart;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import app.common.base.ui.util.DensityUtil;

import com.etekcity.health.R;
import com.torravel.foreign.base.BaseApplication;

public class ChartTabsBottomLineView extends View {
    private int color;
    private int index = 0;
    private int count;

    public ChartTabsBottomLineView(Context context, AttributeSet attrs) {
        super(context, attrs);
        color = ((BaseApplication) context.getApplicationContext()).getThemeColor();
    }

    public ChartTabsBottomLineView setIndex(int index) {
        this.index = index;
        // setIndex triggers a redraw, but setCount does not, so a count change shows only on the
        // next draw.
        invalidate();
        return this;
    }

    public ChartTabsBottomLineView setCount(int count) {
        this.count = count;
        return this;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        final float lineWidth = DensityUtil.dpToPx(1.0F);
        final float indicateLineWidth = DensityUtil.dpToPx(5.0F);

        Paint paint = new Paint();
        paint.setColor(getResources().getColor(R.color.color_gray_dfdfdf));
        paint.setStrokeWidth(lineWidth);
        // Each line is drawn at half its stroke width from the top, so the stroke sits flush with
        // the top edge.
        canvas.drawLine(0, lineWidth / 2, getWidth(), lineWidth / 2, paint);

        // For example, a width of 600 px with count 6 gives 100 px parts, so index 2 draws from
        // 200 to 300.
        float width = (float) getWidth() / count;
        float startX = width * index;
        paint.setColor(color);
        paint.setStrokeWidth(indicateLineWidth);
        canvas.drawLine(startX, indicateLineWidth / 2, startX + width, indicateLineWidth / 2, paint);

    }
}
