/*
 * Shows images from URLs passed in the launching Intent as a swipeable full-screen gallery, with a
 * "current / total" counter and a black background that can fade in and out. setupViews reads the
 * extras, strips "-thumb" from each URL, and installs a pager adapter that builds one
 * PhotoFragment per page and caches it in the fragments map by position. A fragment is flagged for
 * an animated entry only if it is the first one the adapter creates and sits at the starting
 * index. onBackPressed looks up the cached fragment for the visible page and, if it can animate
 * its exit, fades the background to transparent before finishing. createIntent builds the
 * multi-image extras, including the on-screen rectangles of the source ImageViews.
 */
package com.torravel.foreign.system.view.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;

import app.base.BaseActivity2;

import com.etekcity.health.R;
import com.torravel.foreign.system.view.widget.gallery.AnimationRect;
import com.torravel.foreign.system.view.widget.gallery.PhotoFragment;
import com.torravel.foreign.system.view.widget.gallery.ScalePageTransformer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PhotoViewActivity extends BaseActivity2 {

    List<String> urls;
    ArrayList<AnimationRect> rects;
    int currentIndex;

    ColorDrawable backgroundDrawable;

    @BindView(R.id.pager)
    ViewPager pager;
    @BindView(R.id.position)
    TextView positionTv;

    @BindView(android.R.id.content)
    View background;

    @Override
    protected int getLayoutId() {
        return R.layout.show_big_image;
    }

    @Override
    protected void setupViews() {

        Bundle bundle = getIntent().getExtras();

        // This local list shadows the field; when the array extra is absent, the single-URL extra
        // is wrapped in a one-element list and currentIndex stays 0.
        List<String> urls = bundle.getStringArrayList(KEY_URL_ARRAY);
        bundle.getInt(KEY_SHARE_TYPE);
        bundle.getLong(DATA_ID);
        showFlag = bundle.getBoolean(KEY_SHOW_FLAG, false);
        if (urls != null) {
            currentIndex = bundle.getInt(KEY_INDEX);
        } else {
            String url = bundle.getString(KEY_SINGLE_URL, null);
            urls = Collections.singletonList(url);
        }

        // Each entry must be non-null because replace is called on it; for example "a-thumb.jpg"
        // becomes "a.jpg".
        this.urls = new ArrayList<String>();
        for (String key : urls) {
            this.urls.add(key.replace("-thumb", ""));
        }

        // This may be null when the extra is absent, and the adapter then passes a null rect to
        // each fragment.
        rects = getIntent().getParcelableArrayListExtra(KEY_RECT_LIST);
        pager.setAdapter(new PhotoPagerAdapter(getSupportFragmentManager()));
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                positionTv.setText(String.valueOf(position + 1));
            }
        });
        // The adapter is set before this call so that the starting page can be selected.
        pager.setCurrentItem(currentIndex);
        pager.setOffscreenPageLimit(1);

        pager.setPageTransformer(true, new ScalePageTransformer());

        TextView sum = (TextView) findViewById(R.id.sum);
        // With one image the counter and divider are hidden; otherwise the counter is 1-based, so
        // index 2 of 5 shows "3" and "5".
        if (this.urls.size() == 1) {
            positionTv.setVisibility(View.GONE);
            sum.setVisibility(View.GONE);
            findViewById(R.id.indexDivider).setVisibility(View.GONE);
        } else {
            positionTv.setText(String.valueOf(currentIndex + 1));
            sum.setText(String.valueOf(this.urls.size()));
        }
    }

    /**
     * The animator fades a new black drawable from alpha 0 to 255, re-applying it as the
     * background on every frame. It is returned unstarted, so the caller decides when it runs.
     */
    public ObjectAnimator createBackgroundAnimator() {
        backgroundDrawable = new ColorDrawable(Color.BLACK);

        background.setBackground(backgroundDrawable);

        ObjectAnimator animator = ObjectAnimator.ofInt(backgroundDrawable, "alpha", 0, 255);

        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                if (background != null)
                    background.setBackground(backgroundDrawable);
            }
        });
        return animator;
    }

    /**
     * This restores an opaque black background only when the root view currently has none.
     */
    public void resetBackground() {
        if (background.getBackground() == null) {
            backgroundDrawable = new ColorDrawable(Color.BLACK);
            background.setBackground(backgroundDrawable);
        }
    }

    @Override
    public void onBackPressed() {

        // The entry can be null if no fragment was cached for this position, and in that case the
        // default back handling runs.
        PhotoFragment fragment = fragments.get(pager.getCurrentItem());

        if (fragment != null && fragment.canAnimateExit()) {

            backgroundDrawable = new ColorDrawable(Color.BLACK);

            // With a single target value, the animation starts from the drawable's current alpha,
            // which is opaque for a new black ColorDrawable, and runs to 0.
            ObjectAnimator animator = ObjectAnimator.ofInt(backgroundDrawable, "alpha", 0);
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator valueAnimator) {
                    if (background != null)
                        background.setBackground(backgroundDrawable);
                }
            });
            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    // Finishing only when the fade ends keeps the activity alive until the exit
                    // animation has played.
                    PhotoViewActivity.super.finish();
                    PhotoViewActivity.this.overridePendingTransition(-1, -1);
                }
            });
            // The fragment receives the background animator so it can run it together with its own
            // exit.
            fragment.animateExit(animator);
        } else
            super.onBackPressed();
    }

    /**
     * This cache is filled by getItem and setPrimaryItem and read by onBackPressed to find the
     * visible page's fragment.
     */
    Map<Integer, PhotoFragment> fragments = new HashMap<>();
    /**
     * The flag becomes true after the first creation, so no later fragment gets the animated
     * entry.
     */
    boolean fragmentCreated = false;

    private class PhotoPagerAdapter extends FragmentStatePagerAdapter {

        public PhotoPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return urls.size();
        }

        @Override
        public Fragment getItem(int position) {

            // A cached fragment is reused instead of being built again.
            PhotoFragment fragment = fragments.get(position);
            if (fragment == null) {
                // For example, with currentIndex 2, page 2 is animated only if it is created
                // before any other page, and pages 1 and 3 never are.
                boolean isAnimated = currentIndex == position && !fragmentCreated;
                fragment = PhotoFragment.newInstance(urls.get(position), rects == null ? null : rects.get(position), isAnimated, currentIndex == position, showFlag);
                fragmentCreated = true;
                fragments.put(position, fragment);
            }
            return fragment;
        }

        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object) {
            super.setPrimaryItem(container, position, object);
            // Recording the primary item keeps the map pointing at the fragment actually shown,
            // even if that instance did not come from getItem.
            if (object instanceof Fragment)
                fragments.put(position, (PhotoFragment) object);
        }
    }

    /**
     * imageViews must have at least as many entries as urls, in the same order, because getItem
     * reads rects by page position.
     */
    public static Intent createIntent(Context context, List<String> urls, List<ImageView> imageViews, int index) {
        ArrayList<AnimationRect> rects = new ArrayList<>();
        for (ImageView imageView : imageViews) {
            rects.add(AnimationRect.fromImageView(imageView));
        }
        return new Intent(context, PhotoViewActivity.class).putStringArrayListExtra(KEY_URL_ARRAY, new ArrayList<>(urls)).putExtra(KEY_RECT_LIST, rects).putExtra(KEY_INDEX, index);
    }

    /**
     * These are the extra keys shared by createIntent and setupViews.
     */
    private static final String KEY_URL_ARRAY = "key_url_array";
    private static final String KEY_SINGLE_URL = "key_single_url";
    private static final String KEY_RECT_LIST = "key_rect_list";
    private static final String KEY_INDEX = "key_index";

    private static final String KEY_SHOW_FLAG = "key_show_flag";
    private static final String KEY_SHARE_TYPE = "key_share_type";
    private static final String DATA_ID="data_id";
boolean showFlag=false;

}
