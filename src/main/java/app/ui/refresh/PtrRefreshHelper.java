/*
 * Connects a pull-to-refresh PtrClassicFrameLayout to the generic PullRefreshBase by wrapping it
 * in PtrViewHandle, which implements PullRefreshView. A pull can start only when the content view
 * cannot scroll further up, as checked by canDoRefresh. The layout's refresh start is passed on to
 * the listener registered through setRefreshListener. finishRefresh calls refreshComplete on the
 * layout.
 */
package app.ui.refresh;

import android.annotation.TargetApi;
import android.os.Build;
import android.view.View;
import android.widget.AbsListView;

import androidx.core.view.ViewCompat;

import app.core.common.widget.PullRefreshBase;
import app.core.common.widget.PullRefreshView;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

public class PtrRefreshHelper<DATA> extends PullRefreshBase<DATA>{

    public PtrRefreshHelper(PtrClassicFrameLayout frameLayout) {
        super(new PtrViewHandle(frameLayout));
    }

    private static class PtrViewHandle implements PullRefreshView{
        private PtrFrameLayout frameLayout;
        private RefreshListener listener;

        public PtrViewHandle(PtrFrameLayout frameLayout) {
            this.frameLayout = frameLayout;
            // The layout must already be attached to a parent when the helper is built, or
            // construction fails with a RuntimeException.
            if(this.frameLayout.getParent() == null){
                throw new RuntimeException("PtrClassicFrameLayout 必须有Parent");
            }
            this.frameLayout.setPtrHandler(new PtrHandler() {
                @Override
                public void onRefreshBegin(PtrFrameLayout b) {
                    // A refresh that begins before a listener is registered is not passed on to
                    // anything.
                    if(listener != null){
                        listener.onRefresh();
                    }
                }

                @Override
                public boolean checkCanDoRefresh(PtrFrameLayout b, View view, View view1) {
                    return PtrRefreshHelper.canDoRefresh(b,view,view1);
                }

            });
        }

        @Override
        public void finishRefresh() {
            this.frameLayout.refreshComplete();
        }

        @Override
        public View getView() {
            return frameLayout;
        }

        @Override
        public View getContentView() {
            return this.frameLayout.getContentView();
        }

        @Override
        public void startRefresh() {
            this.frameLayout.autoRefresh(true, 10000000);
        }

        @Override
        public void setRefreshListener(RefreshListener listener) {
            this.listener = listener;
        }

    }

    @TargetApi(14)
    public static boolean canChildScrollUp(View view) {
        // Below API 14 a list counts as scrolled when it has children and either the first visible
        // position is past 0 or the first child's top sits above the top padding. For example,
        // position 0 with top −10 and padding 0 gives true. Other views also count as scrolled
        // when scrollY is positive.
        if (Build.VERSION.SDK_INT < 14) {
            if (view instanceof AbsListView) {
                final AbsListView absListView = (AbsListView) view;
                return absListView.getChildCount() > 0
                        && (absListView.getFirstVisiblePosition() > 0 || absListView.getChildAt(0)
                        .getTop() < absListView.getPaddingTop());
            } else {
                return ViewCompat.canScrollVertically(view, -1) || view.getScrollY() > 0;
            }
        } else {
            return ViewCompat.canScrollVertically(view, -1);
        }
    }

    /**
     * Only the content view matters, and the frame and header are ignored; content that can still
     * scroll up blocks the pull.
     */
    public static boolean canDoRefresh(PtrFrameLayout frame, View content, View header) {
        return !canChildScrollUp(content);
    }

}
