package com.torravel.foreign.system.view.widget.gallery;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.etekcity.health.R;

/**
 * Grid image that can show the top of a tall image scaled to its width, and marks a long image with
 * a tag in its bottom corner.
 */
public class LongImageView extends ImageView {

    private boolean longImage;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public LongImageView(Context context) {
        this(context, null);
    }

    public LongImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextSize(11 * context.getResources().getDisplayMetrics().density);
    }

    /** Scales an image of imageWidth x imageHeight to viewWidth, its top edge at the top. */
    public void scaleImageMatrix(int imageWidth, int imageHeight, int viewWidth, int viewHeight) {
        Matrix matrix = new Matrix();
        float scale = (float) viewWidth / imageWidth;
        matrix.setScale(scale, scale);
        setImageMatrix(matrix);
    }

    public void setLongImage(boolean longImage) {
        this.longImage = longImage;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (longImage) {
            String tag = getContext().getString(R.string.long_image);
            float padding = paint.getTextSize() / 3;
            float width = paint.measureText(tag) + 2 * padding;
            float height = paint.getTextSize() + 2 * padding;
            paint.setColor(0x99000000);
            canvas.drawRect(getWidth() - width, getHeight() - height, getWidth(), getHeight(), paint);
            paint.setColor(Color.WHITE);
            canvas.drawText(tag, getWidth() - width + padding, getHeight() - padding - paint.descent(), paint);
        }
    }
}
