// Stand-in for androidx.viewpager.widget.PagerAdapter (androidx.viewpager, not served by a reachable registry):
// supplies the pages of a ViewPager.
package androidx.viewpager.widget;

import android.view.View;
import android.view.ViewGroup;

public abstract class PagerAdapter {
    ViewPager pager;

    public abstract int getCount();

    public abstract boolean isViewFromObject(View view, Object object);

    public Object instantiateItem(ViewGroup container, int position) {
        throw new UnsupportedOperationException("Required method instantiateItem was not overridden");
    }

    public void destroyItem(ViewGroup container, int position, Object object) {
        throw new UnsupportedOperationException("Required method destroyItem was not overridden");
    }

    public void setPrimaryItem(ViewGroup container, int position, Object object) { }

    public void startUpdate(ViewGroup container) { }

    public void finishUpdate(ViewGroup container) { }

    /** Rebuilds every page of the pager that shows this adapter. */
    public void notifyDataSetChanged() {
        if (pager != null) pager.dataChanged();
    }
}
