/*
 * Picking a photo from the add cell appends the file to images, starts its upload and redraws the
 * grid. Each upload raises a counter, and its completion or error lowers it again, while uploaded
 * keys collect in imageIds. A caller sending the feedback can check isUploadFinished before
 * reading getImageIds. The counter is touched only inside methods synchronized on the adapter, so
 * callbacks arriving on any thread update it consistently.
 */
package com.torravel.foreign.system.view.widget;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import app.upload.QiniuUploader;

import com.torravel.foreign.base.LoadingSubscriber;
import com.torravel.foreign.other.image.PhotoHandler;
import com.torravel.foreign.other.image.SelectPhotoTaskAdapter;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Feedback pictures: the picked images and, while fewer than three, an add cell that opens the
 * gallery. Each picked image is uploaded at once; the ids of the uploaded ones go with the feedback.
 */
public class FeedBackImageAdapter extends BaseAdapter {

    private static final int MAX_IMAGES = 3;

    private final Activity activity;
    private final PhotoHandler photoHandler;
    private final SelectPhotoTaskAdapter picked;
    private final List<File> images = new ArrayList<>();
    /**
     * Keys are appended as each upload's onNext delivers them, so their order follows upload
     * results, not positions in images. getImageIds hands out this same list, and iterating it
     * needs a lock on it, as with any Collections.synchronizedList.
     */
    private final List<String> imageIds = Collections.synchronizedList(new ArrayList<>());
    /**
     * Uploads started but not yet completed or failed.
     */
    private int uploading;

    public FeedBackImageAdapter(Activity activity) {
        this.activity = activity;
        this.photoHandler = new PhotoHandler(activity);
        this.picked = new SelectPhotoTaskAdapter(activity) {
            @Override
            protected void onPhotoSelected(File file) {
                images.add(file);
                upload(file);
                notifyDataSetChanged();
            }
        };
    }

    /**
     * The host activity forwards its onActivityResult here, to the photoHandler that getView's add
     * cell uses to start a selection.
     */
    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        photoHandler.onActivityResult(requestCode, resultCode, data);
    }

    public synchronized boolean isUploadFinished() {
        return uploading == 0;
    }

    public List<String> getImageIds() {
        return imageIds;
    }

    private synchronized void upload(File file) {
        uploading++;
        new QiniuUploader("appspace").startUpload(file, null, new LoadingSubscriber<String>() {
            @Override
            public void onNext(String key) {
                imageIds.add(key);
            }

            @Override
            public void onCompleted() {
                uploadEnded();
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                uploadEnded();
            }
        });
    }

    private synchronized void uploadEnded() {
        uploading--;
    }

    @Override
    public int getCount() {
        // Adds the add cell while below MAX_IMAGES: 2 images give 3 cells, and 3 images give 3
        // cells with no add cell.
        return images.size() < MAX_IMAGES ? images.size() + 1 : images.size();
    }

    @Override
    public Object getItem(int position) {
        // The add cell has no item, so it yields null.
        return position < images.size() ? images.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new cell is built for every position; convertView is not reused.
        ImageView cell = new ImageView(activity);
        int size = (int) (80 * activity.getResources().getDisplayMetrics().density);
        cell.setLayoutParams(new AbsListView.LayoutParams(size, size));
        cell.setScaleType(ImageView.ScaleType.CENTER_CROP);
        if (position < images.size()) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // Decodes at a quarter of the width and height, a sixteenth of the pixels, for an 80dp
            // thumbnail.
            options.inSampleSize = 4;
            cell.setImageBitmap(BitmapFactory.decodeFile(images.get(position).getAbsolutePath(), options));
        } else {
            cell.setImageResource(android.R.drawable.ic_input_add);
            cell.setOnClickListener(v -> photoHandler.beginSelectPhoto(picked));
        }
        return cell;
    }
}
