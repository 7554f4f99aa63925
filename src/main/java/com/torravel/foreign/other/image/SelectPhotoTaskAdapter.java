package com.torravel.foreign.other.image;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import java.io.File;

/**
 * What to do with a photo the user picked: where it is kept and how it is shown.
 */
public abstract class SelectPhotoTaskAdapter {

    protected final Activity activity;
    private String targetFilename = "";

    protected SelectPhotoTaskAdapter(Activity activity) {
        this.activity = activity;
    }

    /** The kept photo's path, or "" while none was picked. */
    public String getTargetFilename() {
        return targetFilename;
    }

    File newTarget() {
        return new File(activity.getCacheDir(), "photo_" + System.currentTimeMillis() + ".jpg");
    }

    void onPhotoSaved(File file) {
        targetFilename = file.getAbsolutePath();
        onPhotoSelected(file);
    }

    protected abstract void onPhotoSelected(File file);

    /** The user's avatar: the picked photo is shown in the avatar view. */
    public static class AvatarSelectTaskAdapter extends SelectPhotoTaskAdapter {
        private final ImageView avatarView;

        public AvatarSelectTaskAdapter(Activity activity, ImageView avatarView) {
            super(activity);
            this.avatarView = avatarView;
        }

        @Override
        protected void onPhotoSelected(File file) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = 2;
            Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath(), options);
            avatarView.setImageBitmap(bitmap);
        }
    }
}
