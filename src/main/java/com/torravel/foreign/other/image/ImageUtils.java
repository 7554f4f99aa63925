/*
 * Loads images through one shared Universal Image Loader instance and recolours bitmaps. The
 * loader is set up lazily on the first call, with memory and disk caching on by default. Every
 * display or download call goes through loader(). The tinting methods share one pixel loop that
 * writes a new ARGB_8888 bitmap.
 */
package com.torravel.foreign.other.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.torravel.foreign.base.BaseApplication;

/**
 * Network images through Universal Image Loader (memory and disk cached), and icon tinting: the
 * visible pixels of an icon take a colour, keeping their alpha.
 */
public class ImageUtils {

    /**
     * Every public loader call comes here, so the shared instance is always set up before use,
     * with the application context.
     */
    private static ImageLoader loader() {
        ImageLoader loader = ImageLoader.getInstance();
        if (!loader.isInited()) {
            loader.init(new ImageLoaderConfiguration.Builder(BaseApplication.getAppContext())
                    .defaultDisplayImageOptions(new DisplayImageOptions.Builder()
                            .cacheInMemory(true).cacheOnDisk(true).build())
                    .build());
        }
        return loader;
    }

    public static void displayImage(String url, ImageView imageView) {
        loader().displayImage(url, imageView);
    }

    /** Shows defaultRes while loading, for an empty url and when loading fails. */
    public static void displayImage(String url, ImageView imageView, int defaultRes) {
        // New options replace the defaults for this call, so caching is switched on again here
        // next to the placeholder image.
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .showImageOnLoading(defaultRes).showImageForEmptyUri(defaultRes).showImageOnFail(defaultRes)
                .cacheInMemory(true).cacheOnDisk(true).build();
        loader().displayImage(url, imageView, options);
    }

    /** Loads url into the caches ahead of its display. */
    public static void downloadImage(String url) {
        downloadImage(url, null);
    }

    public static void downloadImage(String url, ImageLoadingListener listener) {
        // A null listener, as downloadImage(url) passes, just loads the image without a callback.
        loader().loadImage(url, listener);
    }

    public static Bitmap replaceColorPix(Context context, int resId, int color) {
        // The resource is decoded at full size before it is tinted.
        return replaceColorPix(color, BitmapFactory.decodeResource(context.getResources(), resId));
    }

    public static Bitmap replaceColorPix(int color, Bitmap src) {
        return tint(src, color, false);
    }

    /** As replaceColorPix, but white pixels stay white. */
    public static Bitmap replaceColorPixExceptWhite(Bitmap src, int color) {
        return tint(src, color, true);
    }

    private static Bitmap tint(Bitmap src, int color, boolean keepWhite) {
        int width = src.getWidth();
        int height = src.getHeight();
        int[] pixels = new int[width * height];
        // The stride equals the width, so each row is packed right after the previous one in the
        // array.
        src.getPixels(pixels, 0, width, 0, 0, width, height);
        for (int i = 0; i < pixels.length; i++) {
            int alpha = Color.alpha(pixels[i]);
            // Fully transparent pixels stay untouched. With keepWhite, a pixel whose RGB is
            // 0xFFFFFF is also kept, whatever its alpha.
            if (alpha == 0 || keepWhite && (pixels[i] | 0xFF000000) == Color.WHITE) {
                continue;
            }
            // Only the RGB of color is used and the pixel keeps its own alpha, so color 0xFFFF0000
            // on pixel 0x80123456 gives 0x80FF0000.
            pixels[i] = (color & 0x00FFFFFF) | (alpha << 24);
        }
        return Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
    }
}
