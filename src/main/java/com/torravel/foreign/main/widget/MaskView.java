/*
 * Draws a translucent grey layer over the view with a shaped cut-out, then draws an image for each
 * item in data. Each item is a circle or a rectangle given by left, top and either radius or width
 * and height. The canvas is clipped to the shape and then XORed with the full view rect. The grey
 * layer is drawn once, under the clip set by the first item. Every item's image resource is then
 * drawn at its imagePosition under whatever clip the items have built up.
 */
package com.torravel.foreign.main.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Region;
import android.view.View;

import com.etekcity.health.R;
import com.torravel.foreign.main.model.MaskDataModel;

import java.util.List;

public class MaskView extends View {
    List<MaskDataModel> data;

    public MaskView(Context context) {
        super(context);
    }


    /**
     * invalidate schedules onDraw again so the new items appear; returns this for chaining.
     */
    public MaskView setData(List<MaskDataModel> data) {
        this.data = data;
        invalidate();
        return this;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.save();
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        // With null or empty data nothing is drawn, and the view stays transparent.
        if (data == null || data.size() == 0) return;

        for (int i = 0; i < data.size(); i++) {
            MaskDataModel maskDataModel = data.get(i);
            if (maskDataModel.type == MaskDataModel.TYPE_CIRCLE) {
                Path path1 = new Path();
                // The circle's bounding box starts at left, top: left 10, top 20, radius 30 gives
                // centre (40, 50).
                path1.addCircle(maskDataModel.left + maskDataModel.radius, maskDataModel.top + maskDataModel.radius, maskDataModel.radius, Path.Direction.CCW);
                canvas.clipPath(path1);
                // XOR with the whole view rect flips the clip to everything outside the shape, so
                // the grey layer leaves the shape uncovered.
                canvas.clipRect(0, 0, getWidth(), getHeight(), Region.Op.XOR);
            } else if (maskDataModel.type == MaskDataModel.TYPE_RECT) {
                canvas.clipRect(maskDataModel.left, maskDataModel.top, maskDataModel.left + maskDataModel.width, maskDataModel.top + maskDataModel.height);
                canvas.clipRect(0, 0, getWidth(), getHeight(), Region.Op.XOR);
            }
            // Drawing only at i == 0 paints the grey layer once, using only the first item's
            // cut-out.
            if (i == 0) {
                paint.setColor(getContext().getResources().getColor(R.color.color_gray_50000000));
                canvas.drawRect(0, 0, getWidth(), getHeight(), paint);
            }
        }

        for (MaskDataModel maskDataModel : data) {
            paint.setColor(getContext().getResources().getColor(R.color.white));
            // Each image is decoded from its resource on every draw, and drawn with its top-left
            // corner at imagePosition[0], imagePosition[1].
            Bitmap bitmap = BitmapFactory.decodeResource(getContext().getResources(), maskDataModel.imageResId);
            canvas.drawBitmap(bitmap, maskDataModel.imagePosition[0], maskDataModel.imagePosition[1], paint);
        }
        canvas.restore();
    }
}
