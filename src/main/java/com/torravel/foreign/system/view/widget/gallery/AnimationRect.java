/*
 * Captures where an ImageView's bitmap sits on screen so a gallery animation can start from it,
 * and carries that state across a Parcel. fromImageView reads the view's on-screen location, its
 * visible (clipped) part and its scale type, and stores the bitmap's scaled bounds in displayRect.
 * The static leftRatio, rightRatio, topRatio and bottomRatio helpers take such an instance plus a
 * target rectangle and return each edge's crop as a fraction of the target scaled onto
 * displayRect. writeToParcel and CREATOR must keep the same field order, because that order is the
 * only record of the layout.
 */
package com.torravel.foreign.system.view.widget.gallery;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Parcel;
import android.os.Parcelable;
import android.widget.ImageView;

/**
 * 动画用到的参数设置
 */
public class AnimationRect implements Parcelable {
    //整个ImageView的范围
    public Rect displayRect;
    //ImageView在屏幕的范围
    public Rect screenRect;
    //ImageView可以看到的位置的范围
    public Rect visibleRect;

    // 一些用于参与位置计算的参数
    public int scaleMode = -1;
    public boolean fullyVisible;       // 是否完全可见
    public boolean offScreen;          // 图片是否在屏幕外
    public boolean statusBarInset;     // 屏幕方向是否为竖直
    public float imageAspectRatio;     // 图片宽高比
    public int imageWidth;
    public int imageHeight;
    public int viewWidth;              // imageView的规格
    public int viewHeight;
    public float bottomFraction;       // 底部部分
    public float leftFraction;         // 左边部分
    public float rightFraction;        // 右边部分
    public float topFraction;          // 顶部部分

    /**
     * 将当前图片的一些参数设置到该类中，在进行动画时会用到这些参数
     * @param mDraweeView 需要用于动画的图片
     */
    public static AnimationRect fromImageView(ImageView mDraweeView) {
        AnimationRect rect = new AnimationRect();

        rect.statusBarInset = OrientationUtils.isPortrait(mDraweeView.getContext());
        Drawable drawable = mDraweeView.getDrawable();
        // Only a BitmapDrawable with a non-null bitmap is handled; a null drawable fails the
        // instanceof test too, so callers must expect null here.
        if (!(drawable instanceof BitmapDrawable)) {
            return null;
        }
        Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
        if (bitmap == null) {
            return null;
        }
        rect.viewWidth = mDraweeView.getWidth();
        rect.viewHeight = mDraweeView.getHeight();
        // Float division, so a 400x200 bitmap gives 2.0 rather than an integer ratio.
        rect.imageAspectRatio = (float) bitmap.getWidth() / bitmap.getHeight();
        rect.imageWidth = bitmap.getWidth();
        rect.imageHeight = bitmap.getHeight();
        rect.screenRect = new Rect();
        //使用这个记录该imageView相对于屏幕左上角的坐标
        int[] location = new int[2];
        // screenRect is the whole view at its on-screen position, whether or not parents clip it.
        mDraweeView.getLocationOnScreen(location);
        Rect screenRect = rect.screenRect;
        screenRect.left = location[0];
        screenRect.top = location[1];
        screenRect.right = screenRect.left + mDraweeView.getWidth();
        screenRect.bottom = screenRect.top + mDraweeView.getHeight();
        rect.visibleRect = new Rect();
        // getGlobalVisibleRect fills visibleRect with the clipped visible part and returns false
        // when nothing shows. fullyVisible needs both sides unclipped, while offScreen is only the
        // inverse of the return value.
        boolean partiallyVisible = mDraweeView.getGlobalVisibleRect(rect.visibleRect);
        boolean croppedHorizontally = rect.visibleRect.width() < mDraweeView.getWidth();
        boolean croppedVertically = rect.visibleRect.height() < mDraweeView.getHeight();
        rect.fullyVisible = partiallyVisible && !croppedHorizontally && !croppedVertically;
        rect.offScreen = !partiallyVisible;
        ImageView.ScaleType scaleType = mDraweeView.getScaleType();
        // Starts as the view's full rect; scale types other than CENTER_CROP and FIT_CENTER leave
        // it unchanged and scaleMode at -1.
        Rect boundRect = new Rect(rect.screenRect);
        // 根据scaleType判断图片当前的位置
        int imageWidth = bitmap.getWidth();
        int imageHeight = bitmap.getHeight();
        int drawableWidth = mDraweeView.getWidth();
        int drawableHeight = mDraweeView.getHeight();
        switch (scaleType) {
            case CENTER_CROP:
                float widthRatio1 = (float) drawableWidth / (float) imageWidth;
                float heightRatio1 = (float) drawableHeight / (float) imageHeight;
                float ratio1;
                // CENTER_CROP takes the larger ratio so the bitmap covers the view; mode 0 means
                // width drove the scale, mode 1 height. Example: view 200x100, bitmap 100x100
                // gives ratios 2 and 1, so ratio 2, mode 0, scaled 200x200, leftOffset 0,
                // topOffset -50.
                if (widthRatio1 > heightRatio1) {
                    ratio1 = widthRatio1;
                    rect.scaleMode = 0;
                } else {
                    ratio1 = heightRatio1;
                    rect.scaleMode = 1;
                }
                int scaledHeight1 = (int) ((float) imageHeight * ratio1);
                int scaledWidth1 = (int) ((float) imageWidth * ratio1);
                int leftOffset1 = (drawableWidth - scaledWidth1) / 2;
                int topOffset1 = (drawableHeight - scaledHeight1) / 2;
                // Crop offsets are zero or negative, so the rect grows past the view; in the
                // example top moves up 50 and bottom down 50, giving a 200x200 displayRect.
                boundRect.set(boundRect.left + leftOffset1, boundRect.top + topOffset1, boundRect.right - leftOffset1, boundRect.bottom - topOffset1);
                break;
            case FIT_CENTER:
                float widthRatio2 = (float) drawableWidth / (float) imageWidth;
                float heightRatio2 = (float) drawableHeight / (float) imageHeight;
                float ratio2;
                // FIT_CENTER takes the smaller ratio so the whole bitmap fits; mode 2 means height
                // limited it, mode 3 width. Example: view 200x100, bitmap 100x100 gives ratio 1,
                // mode 2, scaled 100x100, leftOffset 50, topOffset 0.
                if (widthRatio2 > heightRatio2) {
                    ratio2 = heightRatio2;
                    rect.scaleMode = 2;
                } else {
                    ratio2 = widthRatio2;
                    rect.scaleMode = 3;
                }
                int scaledHeight2 = (int) ((float) imageHeight * ratio2);
                int scaledWidth2 = (int) ((float) imageWidth * ratio2);
                int leftOffset2 = (drawableWidth - scaledWidth2) / 2;
                int topOffset2 = (drawableHeight - scaledHeight2) / 2;
                // Offsets are zero or positive and inset the rect; integer division drops the odd
                // pixel, so the result can be one pixel off the scaled size.
                boundRect.set(boundRect.left + leftOffset2, boundRect.top + topOffset2, boundRect.right - leftOffset2, boundRect.bottom - topOffset2);
                break;
        }
        rect.displayRect = boundRect;
        return rect;
    }

    /**
     * 计算图片左侧相对于缩放后宽度的比例
     */
    public static float leftRatio(AnimationRect animateImageTo, Rect screenRect) {
        // Scales screenRect so one side matches displayRect: when the target is relatively wider,
        // heights match, otherwise widths. The scaled target then covers displayRect and diff is
        // its overshoot on the other axis. A zero-size rect gives NaN or infinity here, not an
        // exception.
        float animScale = 0f;
        Rect animateRect = animateImageTo.displayRect;
        float animAspectRatio = ((float) screenRect.width()) / ((float) screenRect.height());
        float animRectRatio = animateRect.width() / ((float) animateRect.height());
        if (animAspectRatio > animRectRatio) {
            animScale = animateRect.height() / ((float) screenRect.height());
        } else {
            animScale = animateRect.width() / ((float) screenRect.width());
        }
        float initialWidth = (int) (screenRect.width() * animScale);
        float diff = Math.abs(animateImageTo.displayRect.width() - initialWidth);
        // Works out to (initialWidth - diff - viewWidth) / 2. Example: displayRect 200x200,
        // viewWidth 200, target 1000x2000 gives scale 0.2, initialWidth 200, diff 0, crop 0, so
        // the result is 0.
        float horizontalCrop = (initialWidth - initialWidth * (diff / initialWidth) - animateImageTo.viewWidth) / 2;
        // A fully visible or wholly hidden view has no clipping to add; a partly clipped one adds
        // the hidden strip between the view's left edge and its visible left edge.
        if (animateImageTo.fullyVisible || animateImageTo.offScreen) {
            return horizontalCrop / initialWidth;
        }
        //找到开始时图片最左可见点到屏幕左边的距离
        float toVisibleLeft = (float) Math.abs(animateImageTo.visibleRect.left - animateImageTo.screenRect.left);
        return (horizontalCrop + toVisibleLeft) / initialWidth;
    }

    /**
     * Same scaling as leftRatio, but it also adds diff and the clipped strip on the right; with
     * the leftRatio example it returns (0 + 0) / 200 = 0.
     */
    public static float rightRatio(AnimationRect animateImageTo, Rect screenRect) {
        float animScale = 0f;
        Rect animateRect = animateImageTo.displayRect;
        float animAspectRatio = ((float) screenRect.width()) / ((float) screenRect.height());
        float animRectRatio = animateRect.width() / ((float) animateRect.height());
        if (animAspectRatio > animRectRatio) {
            animScale = animateRect.height() / ((float) screenRect.height());
        } else {
            animScale = animateRect.width() / ((float) screenRect.width());
        }
        float initialWidth = (int) (screenRect.width() * animScale);
        float diff = Math.abs(animateImageTo.displayRect.width() - initialWidth);
        float horizontalCrop = (initialWidth - initialWidth * (diff / initialWidth) - animateImageTo.viewWidth) / 2;
        float toVisibleRight = (float) Math.abs(animateImageTo.visibleRect.right - animateImageTo.screenRect.right);
        // 如果图片最后的点在屏幕内，则返回的结果是相对于屏幕的位置
        if (animateImageTo.fullyVisible || animateImageTo.offScreen) {
            return (horizontalCrop + diff) / initialWidth;
        }
        // 图片最后的点不在屏幕内，此时的结果是相对于imageView最后一个点的位置
        return (horizontalCrop + toVisibleRight + diff) / initialWidth;
    }

    public static float topRatio(AnimationRect animateImageTo, Rect screenRect) {
        float animScale = 0f;
        Rect animateRect = animateImageTo.displayRect;
        float animAspectRatio = ((float) screenRect.width()) / ((float) screenRect.height());
        float animRectRatio = animateRect.width() / ((float) animateRect.height());
        if (animAspectRatio > animRectRatio) {
            animScale = animateRect.height() / ((float) screenRect.height());
        } else {
            animScale = animateRect.width() / ((float) screenRect.width());
        }
        // Example: displayRect 200x200, viewHeight 100, target 1000x2000 gives scale 0.2,
        // initialHeight 400, diff 200, verticalCrop (400 - 200 - 100) / 2 = 50, so a fully visible
        // view returns 50 / 400 = 0.125.
        float initialHeight = (int) (screenRect.height() * animScale);
        float diff = Math.abs(animateImageTo.displayRect.height() - initialHeight);
        float verticalCrop = (initialHeight - initialHeight * (diff / initialHeight) - animateImageTo.viewHeight) / 2;
        //找到正在显示图片的最上方到屏幕top的距离
        float toVisibleTop = (float) Math.abs(animateImageTo.visibleRect.top - animateImageTo.screenRect.top);
        // verticalCrop 当显示的是正在显示图片的真实大小(除去倍数因素)与本身图片大小的差值的一半的值，即相当于正式显示的图片没有在最上方时的高度；
        // toVisibleTop 是指显示图片最上方距离屏幕top的距离，也就是开始时的状态。
        // 这样的话移动到对应的位置时，加上这个值就全部显示完整了。
        if (animateImageTo.fullyVisible || animateImageTo.offScreen) {
            return verticalCrop / initialHeight;
        }
        return (verticalCrop + toVisibleTop) / initialHeight;
    }

    /**
     * Mirrors topRatio but adds diff and the bottom clipped strip; the topRatio example gives (50
     * + 200) / 400 = 0.625.
     */
    public static float bottomRatio(AnimationRect animateImageTo, Rect screenRect) {
        float animScale = 0f;
        Rect animateRect = animateImageTo.displayRect;
        float animAspectRatio = ((float) screenRect.width()) / ((float) screenRect.height());
        float animRectRatio = animateRect.width() / ((float) animateRect.height());
        if (animAspectRatio > animRectRatio) {
            animScale = animateRect.height() / ((float) screenRect.height());
        } else {
            animScale = animateRect.width() / ((float) screenRect.width());
        }
        float initialHeight = (int) (screenRect.height() * animScale);
        float diff = Math.abs(animateImageTo.displayRect.height() - initialHeight);
        float verticalCrop = (initialHeight - initialHeight * (diff / initialHeight) - animateImageTo.viewHeight) / 2;
        float toVisibleBottom = (float) Math.abs(animateImageTo.visibleRect.bottom - animateImageTo.screenRect.bottom);
        if (animateImageTo.fullyVisible || animateImageTo.offScreen) {
            return (verticalCrop + diff) / initialHeight;
        }
        return (verticalCrop + toVisibleBottom + diff) / initialHeight;
    }

    /**
     * Reads must follow writeToParcel's order exactly; any reordering shifts every later field.
     */
    public static final Parcelable.Creator<AnimationRect> CREATOR = new Creator<AnimationRect>() {
        @Override
        public AnimationRect createFromParcel(Parcel source) {
            AnimationRect rect = new AnimationRect();
            rect.displayRect = source.readParcelable(Rect.class.getClassLoader());
            rect.screenRect = source.readParcelable(Rect.class.getClassLoader());
            rect.visibleRect = source.readParcelable(Rect.class.getClassLoader());
            rect.scaleMode = source.readInt();
            // Each boolean was written as a one-element array, so a one-element array is allocated
            // before every read to match the written length.
            boolean[] bools = new boolean[1];
            source.readBooleanArray(bools);
            rect.fullyVisible = bools[0];
            bools = new boolean[1];
            source.readBooleanArray(bools);
            rect.offScreen = bools[0];
            bools = new boolean[1];
            source.readBooleanArray(bools);
            rect.statusBarInset = bools[0];
            rect.imageAspectRatio = source.readFloat();
            rect.imageWidth = source.readInt();
            rect.imageHeight = source.readInt();
            rect.viewWidth = source.readInt();
            rect.viewHeight = source.readInt();
            rect.bottomFraction = source.readFloat();
            rect.leftFraction = source.readFloat();
            rect.rightFraction = source.readFloat();
            rect.topFraction = source.readFloat();
            return rect;
        }

        @Override
        public AnimationRect[] newArray(int size) {
            return new AnimationRect[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This sequence sets the parcel layout that CREATOR reads back, from the three rects
        // through the four fractions.
        dest.writeParcelable(displayRect, flags);
        dest.writeParcelable(screenRect, flags);
        dest.writeParcelable(visibleRect, flags);

        dest.writeInt(scaleMode);
        dest.writeBooleanArray(new boolean[]{fullyVisible});
        dest.writeBooleanArray(new boolean[]{offScreen});
        dest.writeBooleanArray(new boolean[]{statusBarInset});
        dest.writeFloat(imageAspectRatio);
        dest.writeInt(imageWidth);
        dest.writeInt(imageHeight);
        dest.writeInt(viewWidth);
        dest.writeInt(viewHeight);
        dest.writeFloat(bottomFraction);
        dest.writeFloat(leftFraction);
        dest.writeFloat(rightFraction);
        dest.writeFloat(topFraction);
    }
}
