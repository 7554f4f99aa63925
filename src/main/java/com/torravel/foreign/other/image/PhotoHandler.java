package com.torravel.foreign.other.image;

import android.app.Activity;
import android.content.Intent;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Lets the user pick a photo from the gallery and hands a private copy of it to the task adapter.
 */
public class PhotoHandler {

    static final int REQUEST_PICK_PHOTO = 3001;

    private final Activity activity;
    private SelectPhotoTaskAdapter adapter;

    public PhotoHandler(Activity activity) {
        this.activity = activity;
    }

    public void beginSelectPhoto(SelectPhotoTaskAdapter adapter) {
        this.adapter = adapter;
        Intent pick = new Intent(Intent.ACTION_PICK).setType("image/*");
        activity.startActivityForResult(pick, REQUEST_PICK_PHOTO);
    }

    /** Copies the picked photo; other requests, cancels and failed reads are ignored. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_PICK_PHOTO || resultCode != Activity.RESULT_OK || data == null || data.getData() == null) {
            return;
        }
        File target = adapter.newTarget();
        try (InputStream in = activity.getContentResolver().openInputStream(data.getData());
             OutputStream out = new FileOutputStream(target)) {
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
        } catch (Exception e) {
            return;
        }
        adapter.onPhotoSaved(target);
    }
}
