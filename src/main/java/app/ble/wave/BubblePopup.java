/*
 * Shows a popup whose background is a rounded speech bubble with an arrow pointing at an anchor
 * view. showAnchored pads the content to leave room for the corners and the arrow, then measures
 * it. It centers the popup on the anchor, held inside the visible display frame minus a small
 * margin, and moves it to the other side of the anchor if it would cross the top or bottom limit.
 * Finally it builds a BubbleDrawable whose arrow side and offset match that placement and shows it
 * with showAsDropDown. A content view must be set before any show call, because the padding and
 * every dpToPx call read it.
 */
package app.ble.wave;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

public class BubblePopup extends PopupWindow {
    /**
     * Default stroke color of every BubbleDrawable, used for both the body outline and the arrow's
     * two sides.
     */
    public static final int borderColor = Color.argb(255, 204, 204, 204);

    static {
        Color.argb(255, 153, 153, 153);
    }

    public BubblePopup() {
        super(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Focusable and outside-touchable, so the popup takes focus and also receives touches that
        // land outside its window.
        this.setFocusable(true);
        setOutsideTouchable(true);
    }

    public void show(View anchorView) {
        // With arrowTop false the vertical offset moves the popup above the anchor, so the arrow
        // sits on the bubble's bottom edge and points down.
        showAnchored(anchorView, false);
    }

    public void showAnchored(View anchorView, boolean arrowTop) {

        final View contentView = getContentView();

        int cornerRadius = dpToPx(5.0f);
        int arrowHalfWidth = dpToPx(8.0f);
        int drawablePadding = dpToPx(3.0f);

        // The arrow side gets arrowHalfWidth extra, the height of the arrow triangle. At density 2
        // this gives corner 10, arrow 16 and pad 6, so with arrowTop: top 32, bottom 16, left and
        // right 16.
        int paddingTop = (arrowTop ? arrowHalfWidth + cornerRadius : cornerRadius) + drawablePadding;
        int paddingBottom = (arrowTop ? cornerRadius : arrowHalfWidth + cornerRadius) + drawablePadding;
        int paddingLeftRight = cornerRadius + drawablePadding;

        getContentView().setPadding(paddingLeftRight, paddingTop, paddingLeftRight, paddingBottom);

        // Obtain size of what we are popping up
        contentView.measure(0, 0);
        int contentWidth = contentView.getMeasuredWidth();
        int contentHeight = contentView.getMeasuredHeight();

        // Obtain size of anchor
        int anchorWidth = anchorView.getWidth();
        int anchorHeight = anchorView.getHeight();
        int anchorXY[] = new int[2];
        anchorView.getLocationOnScreen(anchorXY);

        // Define a margin area that we can't touch
        Rect displayFrame = new Rect();
        ((Activity) contentView.getContext()).getWindow().getDecorView().getWindowVisibleDisplayFrame(displayFrame);
        int marginSize = dpToPx(3.0f);
        int xmin = displayFrame.left + marginSize;
        int ymin = displayFrame.top + marginSize;
        int xmax = displayFrame.right - marginSize;
        int ymax = displayFrame.bottom - marginSize;

        // Center the popup on the anchor, then keep it within the horizontal margins
        Rect contentViewRect = new Rect();
        contentView.getWindowVisibleDisplayFrame(contentViewRect);
        // Example: anchor 100 wide at x=20, content 200 wide, xmin 6. The centered offset is -50,
        // so left is -30, which is below xmin, and xOffset becomes 6-20 = -14.
        int xOffset = (anchorWidth - contentWidth) / 2;
        int left = xOffset + anchorXY[0];
        int right = left + contentWidth;
        if (left < xmin) {
            xOffset = xmin - anchorXY[0];
        } else if (right > xmax) {
            xOffset -= right - xmax;
        }
        // Arrow tip x inside the popup, under the anchor's center. In the example above it is
        // 50-(-14) = 64.
        int arrowOffset = anchorWidth / 2 - xOffset;
        // showAsDropDown puts the popup's top at the anchor's bottom; a negative offset of content
        // plus anchor height lifts it fully above the anchor.
        int yOffset = arrowTop ? 0 : -(contentHeight + anchorHeight);

        // Try to keep the popup within the vertical bounds of the display
        int top = anchorXY[1] + yOffset + anchorHeight;
        int bottom = top + contentHeight;
        int oldPaddingTop = paddingTop;
        if (top < ymin) {
            yOffset = 0;
            // The popup is forced below the anchor and the top and bottom padding computed above
            // are swapped; the same swap happens in the other branch.
            getContentView().setPadding(paddingLeftRight, paddingBottom, paddingLeftRight, oldPaddingTop);
        } else if (bottom > ymax) {
            yOffset = -(contentHeight + anchorHeight);
            getContentView().setPadding(paddingLeftRight, paddingBottom, paddingLeftRight, oldPaddingTop);
        }
        // A non-negative offset means the popup sits below the anchor, so the arrow goes on top.
        boolean isTop = yOffset >= 0;

        // Background drawable
        BubbleDrawable viewBackground = new BubbleDrawable();
        viewBackground.setCornerRadius(cornerRadius);
        viewBackground.setArrowHalfWidth(arrowHalfWidth);
        viewBackground.setArrowOnTop(isTop);
        viewBackground.setArrowOffset(arrowOffset);
        setBackgroundDrawable(viewBackground);

        // And show the popup
        showAsDropDown(anchorView, xOffset, yOffset);
    }

    public int dpToPx(float dpf) {
        Context context = getContentView().getContext();
        float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds positive values to the nearest pixel, e.g. 5dp at
        // density 2.625 gives 13.125+0.5 → 13.
        return (int) (dpf * scale + 0.5f);
    }

    /**
     * Inner, non-static class because draw calls the popup's dpToPx, which reads the popup's
     * content view.
     */
    public class BubbleDrawable extends Drawable {
        private Paint paint;
        private Path arrowPath;
        private Path borderPath;
        private RectF bounds;
        private int fillColor = Color.WHITE;
        private int strokeColor = borderColor;
        private boolean arrowOnTop = true;
        /**
         * Pixel defaults; showAnchored replaces the corner radius, arrow half-width and arrow
         * offset before the popup is shown.
         */
        private int arrowHalfWidth = 24;
        private int cornerRadius = 15;
        private int arrowOffset = 60;

        public BubbleDrawable() {
            paint = new Paint();
            arrowPath = new Path();
            borderPath = new Path();
            bounds = new RectF();
            paint.setAntiAlias(true);
        }

        @Override
        public int getOpacity() {
            // Translucent because the rounded corners and the area beside the arrow are left
            // unpainted.
            return PixelFormat.TRANSLUCENT;
        }

        public BubbleDrawable setArrowOnTop(boolean isOnTop) {
            arrowOnTop = isOnTop;
            return this;
        }

        public BubbleDrawable setCornerRadius(int cornerRadius) {
            this.cornerRadius = cornerRadius;
            return this;
        }

        public BubbleDrawable setArrowHalfWidth(int arrowHalfWidth) {
            this.arrowHalfWidth = arrowHalfWidth;
            return this;
        }

        @Override
        public void draw(Canvas canvas) {
            // The body is inset by 1dp on the left, the right and the side without the arrow, and
            // by arrowHalfWidth on the arrow side. borderPath holds only the arrow's two slanted
            // sides, while arrowPath is a closed triangle that reaches a little into the body.
            int x = 0;
            int y = 0;
            int w = getBounds().width();
            int h = getBounds().height();
            x += dpToPx(1.0f);
            w -= dpToPx(1.0f);
            arrowPath.reset();
            borderPath.reset();
            if (arrowOnTop) {
                // Arrow on top: the tip is at y=0 and the base, which is also the body's top, is
                // at y=arrowHalfWidth.
                y += arrowHalfWidth;
                h -= dpToPx(1.0f);
                borderPath.moveTo(arrowOffset - arrowHalfWidth, y);
                arrowPath.moveTo(arrowOffset - arrowHalfWidth, y + dpToPx(2.0f));
                borderPath.lineTo(arrowOffset, 0.0f);
                arrowPath.lineTo(arrowOffset, 0.0f);
                borderPath.lineTo(arrowOffset + arrowHalfWidth, y);
                arrowPath.lineTo(arrowOffset + arrowHalfWidth, y + dpToPx(2.0f));
                arrowPath.close();
            } else {
                y += dpToPx(1.0f);
                // Arrow at the bottom: the body ends arrowHalfWidth above the full height, and the
                // tip is at the full height.
                h -= arrowHalfWidth;
                borderPath.moveTo(arrowOffset - arrowHalfWidth, h);
                arrowPath.moveTo(arrowOffset - arrowHalfWidth, h - dpToPx(1.0f));
                borderPath.lineTo(arrowOffset, h + arrowHalfWidth);
                arrowPath.lineTo(arrowOffset, h + arrowHalfWidth);
                borderPath.lineTo(arrowOffset + arrowHalfWidth, h);
                arrowPath.lineTo(arrowOffset + arrowHalfWidth, h - dpToPx(1.0f));
                arrowPath.close();
            }
            // The computed w and h act as right and bottom coordinates, not as sizes.
            bounds.set(x, y, w, h);

            // The 0.5dp width applies to both stroke passes below.
            paint.setStrokeWidth(dpToPx(0.5f));
            paint.setColor(fillColor);
            paint.setStyle(Paint.Style.FILL);
            canvas.drawRoundRect(bounds, cornerRadius, cornerRadius, paint);

            paint.setColor(strokeColor);
            paint.setStyle(Paint.Style.STROKE);
            canvas.drawRoundRect(bounds, cornerRadius, cornerRadius, paint);
            // The arrow is filled after the body outline so its fill covers the outline segment
            // under the arrow base; then only its two sides are stroked.
            paint.setColor(fillColor);
            paint.setStyle(Paint.Style.FILL);
            canvas.drawPath(arrowPath, paint);

            paint.setColor(strokeColor);
            paint.setStyle(Paint.Style.STROKE);
            canvas.drawPath(borderPath, paint);

        }


        @Override
        public void setAlpha(int alpha) {
            // Alpha and the color filter below go on the one shared paint, so they affect the fill
            // and the stroke alike.
            paint.setAlpha(alpha);

        }

        @Override
        public void setColorFilter(ColorFilter cf) {
            paint.setColorFilter(cf);

        }

        public BubbleDrawable setArrowOffset(int arrowOffset) {
            this.arrowOffset = arrowOffset;
            return this;
        }
    }

}
