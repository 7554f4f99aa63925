/*
 * Stand-in for the IntensifyImage library's me.kareluo.intensify.image.IntensifyImageView (served by
 * no registry): a view that decodes an image file and shows its bitmap fitted and centred in the
 * view's padded area, and reports the image's own size.
 */
package me.kareluo.intensify.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import java.io.File;

public class IntensifyImageView extends View {

    private Bitmap bitmap;
    private final Rect dst = new Rect();

    public IntensifyImageView(Context context) {
        this(context, null);
    }

    public IntensifyImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setImage(File file) {
        setImage(BitmapFactory.decodeFile(file.getAbsolutePath()));
    }

    public void setImage(Bitmap bitmap) {
        this.bitmap = bitmap;
        invalidate();
    }

    public int getImageWidth() {
        return bitmap == null ? 0 : bitmap.getWidth();
    }

    public int getImageHeight() {
        return bitmap == null ? 0 : bitmap.getHeight();
    }

    /**
     * Draws the whole bitmap fitted and centred only; the IntensifyImageView library's view also
     * lets the user zoom and drag the image, which this stub does not support.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        if (bitmap == null) {
            return;
        }
        int maxWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        int maxHeight = getHeight() - getPaddingTop() - getPaddingBottom();
        float ratio = Math.min((float) maxWidth / bitmap.getWidth(), (float) maxHeight / bitmap.getHeight());
        int width = (int) (bitmap.getWidth() * ratio);
        int height = (int) (bitmap.getHeight() * ratio);
        int left = getPaddingLeft() + (maxWidth - width) / 2;
        int top = getPaddingTop() + (maxHeight - height) / 2;
        dst.set(left, top, left + width, top + height);
        canvas.drawBitmap(bitmap, null, dst, null);
    }
}
