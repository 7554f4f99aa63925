/*
 * Computes the on-screen rectangle an image fills when fitted, keeping its aspect ratio, inside a
 * view's padded area. getImageRect passes the image size from an IntensifyImageView to
 * fitImageRect.
 */
package com.torravel.foreign.system.view.widget.gallery;

import android.graphics.Rect;
import android.view.View;

import me.kareluo.intensify.image.IntensifyImageView;

public class ImageBounds {

    /**
     * 获取当前显示图片的区域
     */
    public static Rect getImageRect(IntensifyImageView imageView) {
        return fitImageRect(imageView, imageView.getImageWidth(), imageView.getImageHeight());
    }

    public static Rect fitImageRect(View imageView, int imageWidth, int imageHeight) {
        Rect bounds = new Rect();
        // Uses the visible, clipped rect when there is one; otherwise it falls back to the full
        // view bounds at its screen location.
        boolean partiallyVisible = imageView.getGlobalVisibleRect(bounds);
        if (!partiallyVisible) {
            int[] location = new int[2];
            imageView.getLocationOnScreen(location);
            bounds.left = location[0];
            bounds.top = location[1];
            bounds.right = bounds.left + imageView.getWidth();
            bounds.bottom = bounds.top + imageView.getHeight();
        }

        int maxWidth = imageView.getWidth() - imageView.getPaddingLeft() - imageView.getPaddingRight();
        int maxHeight = imageView.getHeight() - imageView.getPaddingTop() - imageView.getPaddingBottom();

        float widthRatio = (float) maxWidth / imageWidth;
        float heightRatio = (float) maxHeight / imageHeight;
        // The smaller ratio fits the whole image. Example: a 300x200 view without padding and a
        // 600x200 image give ratios 0.5 and 1, so 0.5 and a 300x100 image, with topOffset 50
        // trimming 50 from top and bottom.
        float ratio = widthRatio > heightRatio ? heightRatio : widthRatio;

        int scaledHeight = (int) (ratio * imageHeight);
        int scaledWidth = (int) (ratio * imageWidth);
        int leftOffset = (maxWidth - scaledWidth) / 2;
        int topOffset = (maxHeight - scaledHeight) / 2;

        bounds.set(bounds.left + leftOffset, bounds.top + topOffset,
                bounds.right - leftOffset, bounds.bottom - topOffset);

        return bounds;
    }
}
