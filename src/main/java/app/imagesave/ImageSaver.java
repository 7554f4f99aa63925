/*
 * Writes a bitmap as a full-quality JPEG into an app-named folder under the public Pictures
 * directory. It then broadcasts a media-scanner request for the new file and shows a success
 * toast. Any exception while writing shows a failure toast and returns before the broadcast.
 * saveImageWithPermission asks for write storage permission through a helper and calls saveImage
 * only when the callback gets true.
 */
package app.imagesave;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;

import com.etekcity.health.R;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import app.permission.location.LocationPermissionHelper;
import app.toast.ToastUtil;

import java.io.File;
import java.io.FileOutputStream;

public class ImageSaver {
    public static void saveImage(Context context, Bitmap bmp) {
        // 首先保存图片
        File appDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), context.getResources().getString(R.string.app_name));
        // mkdir creates only the last level and its result is not checked; if it fails,
        // FileOutputStream throws and the failure toast is shown.
        if (!appDir.exists()) {
            appDir.mkdir();
        }
        // Millisecond timestamps keep names distinct unless two saves fall in the same
        // millisecond, in which case the later file overwrites the earlier.
        String fileName = System.currentTimeMillis() + ".jpg";
        File file = new File(appDir, fileName);
        try (FileOutputStream fos = new FileOutputStream(file)) {
            // 100 is the highest JPEG quality setting.
            bmp.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.flush();
            fos.close();
        } catch (Exception e) {
            // Catches any exception from opening, compressing or closing the stream.
            e.printStackTrace();
            ToastUtil.showToast(context, context.getResources().getString(R.string.saveFail));
            return;
        }

        // 最后通知图库更新
        context.sendBroadcast(new Intent(
                Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://"
                + file)));
        // Shown once the scan broadcast is sent, not when scanning finishes.
        ToastUtil.showToast(context, context.getResources().getString(R.string.saveSuccess));
    }

    public static void saveImageWithPermission(final Context context, final Bitmap bitmap) {
        ((LocationPermissionHelper) null).requestPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, context, context.getResources().getString(R.string.android_write_external_storage), new Function1<Boolean, Unit>() {
            @Override
            public Unit invoke(Boolean aBoolean) {
                // Only true leads to a save; false returns without doing anything.
                if (aBoolean) {
                    saveImage(context, bitmap);
                }
                return Unit.INSTANCE;
            }
        });
    }
}
