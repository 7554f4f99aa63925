package com.torravel.foreign.system.view.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import app.measure.detail.ReportItemData;

/**
 * The goal screen's weight bar: the description on top, the bar image in three equal parts (below,
 * within and above the boundaries) with the level names under them and the boundary values at the
 * joins, and the pointer over the bar at the indicator's level (0 before the range, 1 to 6 one per
 * sixth of it, 7 after it).
 */
public class SetGoalBarView extends View {

    private ReportItemData indicator;
    private String desc;
    private String unit;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float density;

    public SetGoalBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = context.getResources().getDisplayMetrics().density;
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(13 * density);
    }

    public void setData(ReportItemData indicator, String desc, String unit) {
        this.indicator = indicator;
        this.desc = desc;
        this.unit = unit;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (indicator == null) {
            return;
        }
        float width = getWidth();
        float third = width / 3;
        float barTop = 40 * density;
        float barBottom = barTop + 10 * density;
        paint.setColor(Color.DKGRAY);
        canvas.drawText(desc == null ? "" : desc, width / 2, 16 * density, paint);
        draw(canvas, indicator.getBarResId(), 0, barTop, width, barBottom);

        // Level 0 sits in the middle of the first third, 7 in the middle of the last; 1 to 6 share
        // the middle third.
        int level = indicator.getLevel();
        float x = level == 0 ? third / 2 : level == 7 ? width - third / 2 : third + third * (level - 0.5f) / 6;
        float half = 6 * density;
        draw(canvas, indicator.getPointerResId(), x - half, barTop - 2 * half, x + half, barTop);

        String[] names = indicator.getLevelNames();
        for (int i = 0; names != null && i < names.length && i < 3; i++) {
            canvas.drawText(names[i], third * i + third / 2, barBottom + 18 * density, paint);
        }
        float[] boundaries = indicator.getBoundaries();
        for (int i = 0; boundaries != null && i < boundaries.length && i < 2; i++) {
            canvas.drawText(String.format("%.1f%s", boundaries[i], unit == null ? "" : unit),
                    third * (i + 1), barBottom + 36 * density, paint);
        }
    }

    private void draw(Canvas canvas, int resId, float left, float top, float right, float bottom) {
        if (resId == 0) {
            return;
        }
        Drawable drawable = getContext().getResources().getDrawable(resId);
        drawable.setBounds((int) left, (int) top, (int) right, (int) bottom);
        drawable.draw(canvas);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize((int) (100 * density), heightMeasureSpec));
    }
}
