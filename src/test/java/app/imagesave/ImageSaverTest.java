/*
 * Tests ImageSaver.saveImageWithPermission for both answers to the storage-permission request.
 * Each test uses a fresh Activity and a small red bitmap. When the permission is granted, one
 * non-empty file lands in the "Health Scale" folder under the public Pictures directory, a toast
 * confirms it and a media-scan broadcast follows. When it is denied, the request goes through the
 * permission library's activity, nothing is written and a dialog offers the app's settings page.
 */
package app.imagesave;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Environment;
import android.provider.Settings;
import android.view.ViewGroup;
import android.widget.TextView;

import com.etekcity.health.R;

import com.tbruyelle.rxpermissions.ShadowActivity;
import com.torravel.foreign.other.widget.dialog.MessageDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class ImageSaverTest {

    private Application app;
    private Activity activity;
    private Bitmap bitmap;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        bitmap = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        // eraseColor fills the 4×4 bitmap, so the saved file has real pixel data to check against
        // a non-zero length.
        bitmap.eraseColor(Color.RED);
    }

    private static File[] saved() {
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Health Scale");
        File[] files = dir.listFiles();
        // File.listFiles returns null when the folder does not exist, so saved() gives an empty
        // array before anything has been written.
        return files == null ? new File[0] : files;
    }

    @Test
    public void grantedPermissionSavesToGallery() {
        // With the permission already granted, no permission activity is started and the save runs
        // at once.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ImageSaver.saveImageWithPermission(activity, bitmap);

        assertEquals(1, saved().length);
        assertTrue(saved()[0].length() > 0);
        assertEquals("Saved to the gallery", ((TextView) ShadowToast.getLatestToast().getView()).getText().toString());
        // The first broadcast is the media-scanner scan-file intent, which is what makes a new
        // file show up in the gallery.
        Intent scan = shadowOf(app).getBroadcastIntents().get(0);
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());
    }

    @Test
    public void deniedPermissionSavesNothingAndOffersSettings() {
        shadowOf(app).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ImageSaver.saveImageWithPermission(activity, bitmap);

        // The request runs through the permission activity; the user says no.
        Intent ask = shadowOf(app).getNextStartedActivity();
        ShadowActivity asking = Robolectric.buildActivity(ShadowActivity.class, ask).setup().get();
        // Feeding PERMISSION_DENIED into the library's activity plays the user's refusal.
        asking.onRequestPermissionsResult(42, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_DENIED});
        // The denial is handled through the main looper, so it is idled before checking that no
        // file or toast exists.
        shadowOf(getMainLooper()).idle();

        assertEquals(0, saved().length);
        assertNull(ShadowToast.getLatestToast());
        MessageDialog settings = (MessageDialog) ShadowDialog.getLatestDialog();
        assertTrue(settings.isShowing());
        ((ViewGroup) settings.findViewById(R.id.dialog_btn_bar)).getChildAt(0).performClick();
        // After the first button in the dialog's button bar is tapped, the started intent must
        // open the application-details settings for this package, given as a "package:" URI.
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, opened.getAction());
        assertEquals("package:" + app.getPackageName(), opened.getData().toString());
    }
}
