/*
 * newInstance stores url and the three flags in the arguments, which onCreate reads back, but sets
 * rect only on the instance. A fragment recreated by the system therefore has no rect, and
 * canAnimateExit then returns false. onCreateView builds the image view and starts loading, and
 * onViewCreated drives the hosting PhotoViewActivity's background. canAnimateExit reports whether
 * animateExit has what it reads: rect's screen bounds and a loaded image.
 */
package com.torravel.foreign.system.view.widget.gallery;

import android.animation.ObjectAnimator;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.torravel.foreign.other.image.ImageUtils;
import com.torravel.foreign.system.view.widget.PhotoViewActivity;

import me.kareluo.intensify.image.IntensifyImageView;

import java.io.File;

/**
 * One page of the photo viewer: the image (a local path or file:// uri read directly, a web url
 * through the image loader) fitted to the screen. The first page opened fades the black background
 * in; back shrinks the image onto the thumbnail it came from while the background fades out. A tap
 * closes the viewer.
 */
public class PhotoFragment extends Fragment {

    private static final int ANIMATION_MS = 300;

    String url;
    /**
     * Screen bounds of the thumbnail, kept outside the arguments bundle.
     */
    AnimationRect rect;
    boolean animateIn;
    boolean firstOpened;
    boolean showFlag;
    IntensifyImageView imageView;

    public static PhotoFragment newInstance(String url, AnimationRect rect, boolean animateIn, boolean firstOpened, boolean showFlag) {
        PhotoFragment fragment = new PhotoFragment();
        Bundle args = new Bundle();
        args.putString("url", url);
        args.putBoolean("animateIn", animateIn);
        args.putBoolean("firstOpened", firstOpened);
        args.putBoolean("showFlag", showFlag);
        fragment.setArguments(args);
        fragment.rect = rect;
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            url = args.getString("url");
            animateIn = args.getBoolean("animateIn");
            firstOpened = args.getBoolean("firstOpened");
            showFlag = args.getBoolean("showFlag");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        imageView = new IntensifyImageView(getContext());
        // A tap goes through the activity's back handling, the same path as the back key.
        imageView.setOnClickListener(v -> getActivity().onBackPressed());
        // Covers http and https; url must be set, as startsWith on null throws.
        if (url.startsWith("http")) {
            ImageUtils.downloadImage(url, new SimpleImageLoadingListener() {
                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    imageView.setImage(loadedImage);
                }
            });
        } else {
            imageView.setImage(new File(url.startsWith("file://") ? Uri.parse(url).getPath() : url));
        }
        return imageView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // The host must be PhotoViewActivity, or the cast throws ClassCastException.
        PhotoViewActivity activity = (PhotoViewActivity) getActivity();
        if (animateIn) {
            activity.createBackgroundAnimator().setDuration(ANIMATION_MS).start();
        } else {
            activity.resetBackground();
        }
    }

    public boolean canAnimateExit() {
        // A zero image width leaves no bounds to shrink from.
        return rect != null && rect.screenRect != null && imageView != null && imageView.getImageWidth() > 0;
    }

    /** Shrinks the shown image onto the thumbnail's place on screen, running backgroundAnimator alongside. */
    public void animateExit(ObjectAnimator backgroundAnimator) {
        Rect from = ImageBounds.getImageRect(imageView);
        Rect to = rect.screenRect;
        // Uniform scale from widths: a 1000px-wide shown image shrinking onto a 200px thumbnail
        // gives 0.2. max(1, …) keeps an empty rect from dividing by zero.
        float scale = (float) to.width() / Math.max(1, from.width());
        // The translations move the image's centre onto the thumbnail's centre, in the same 300ms
        // as the background.
        imageView.animate().setDuration(ANIMATION_MS)
                .scaleX(scale).scaleY(scale)
                .translationX(to.centerX() - from.centerX())
                .translationY(to.centerY() - from.centerY())
                .start();
        backgroundAnimator.setDuration(ANIMATION_MS).start();
    }
}
