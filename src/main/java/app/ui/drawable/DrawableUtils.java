/*
 * Static helpers that build rounded GradientDrawable backgrounds and tinted bitmap drawables. The
 * box builders set a fill, a 1px stroke and a corner radius given in pixels, not dp.
 * loadTintedDrawable decodes a resource and recolors it through tintBitmap.
 */
package app.ui.drawable;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;

public class DrawableUtils {
    /**
     * The alpha (0–255) is set on the drawable as a whole, so the fill and the stroke of the same
     * color fade together. The 80px radius gives pill-shaped ends on short boxes.
     */
    public static GradientDrawable createTranslucentBox(int barItem, int alpha) {
        GradientDrawable shape = new GradientDrawable();
        shape.setColor(barItem);
        shape.setStroke(1, barItem);
        shape.setAlpha(alpha);
        shape.setCornerRadius(80);
        return shape;
    }

    public static GradientDrawable createSolidBox(int barItem) {
        GradientDrawable shape = new GradientDrawable();
        shape.setColor(barItem);
        shape.setStroke(1, barItem);
        shape.setCornerRadius(80);
        return shape;
    }

    /**
     * White fill with only the 1px border in the given color.
     */
    public static GradientDrawable createOutlineBox(int barItem) {
        GradientDrawable shape = new GradientDrawable();
        shape.setColor(Color.WHITE);
        shape.setStroke(1, barItem);
        shape.setCornerRadius(80);
        return shape;
    }

    /**
     * Caller-chosen radius with a fixed dark gray border, whatever the fill color.
     */
    public static GradientDrawable createCustomRadiusBox(int barItem, float radius) {
        GradientDrawable shape = new GradientDrawable();
        shape.setColor(barItem);
        shape.setStroke(1, Color.parseColor("#4d4d4d"));
        shape.setCornerRadius(radius);
        return shape;
    }

    public static Drawable loadTintedDrawable(Context context, int tintColor, int drawableResID) {
        Drawable result = null;

        // The resource must decode to a bitmap, because tintBitmap reads its width, height and
        // config.
        Bitmap src = BitmapFactory.decodeResource(context.getResources(), drawableResID);

        Bitmap tinted = tintBitmap(src, tintColor);

        result = new BitmapDrawable(tinted);

        return result;
    }

    /**
     * 将某一图片的颜色改变
     *
     * @param src      原图
     * @param tintColor 目标颜色
     * @return tinted
     */
    public static Bitmap tintBitmap(Bitmap src, int tintColor) {
        Bitmap tinted = Bitmap.createBitmap(src.getWidth(), src.getHeight(), src.getConfig());
        Canvas tintedCanvas = new Canvas(tinted);
        Paint p = new Paint();
        // SRC_IN with the tint as source keeps each pixel's alpha and replaces its color with
        // tintColor, so a shape's silhouette keeps its antialiased edges.
        p.setColorFilter(new PorterDuffColorFilter(tintColor, PorterDuff.Mode.SRC_IN));
        tintedCanvas.drawBitmap(src, 0.0f, 0.0f, p);
        return tinted;
    }
}
