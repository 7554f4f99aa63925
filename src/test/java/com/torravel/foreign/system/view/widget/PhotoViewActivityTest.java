/*
 * Opens PhotoViewActivity on two local images, one given as a plain path and one as a file URI,
 * with a thumbnail ImageView for each. It checks the page counter, the decoded size of the shown
 * image, a page change and closing on back. image writes real PNGs into a temporary folder for
 * each test.
 */
package com.torravel.foreign.system.view.widget;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.widget.ImageView;
import android.widget.TextView;

import com.etekcity.health.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import me.kareluo.intensify.image.IntensifyImageView;

@RunWith(RobolectricTestRunner.class)
public class PhotoViewActivityTest {

    /**
     * TemporaryFolder gives each test a fresh directory and deletes it afterwards.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private String image(String name, int width, int height) throws IOException {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        // A solid colour gives a valid PNG of the requested width and height.
        bitmap.eraseColor(Color.BLUE);
        File file = folder.newFile(name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file.getAbsolutePath();
    }

    @Test
    public void showsLocalImagesPageByPageAndBackClosesIt() throws IOException {
        // A plain host activity supplies the context for the thumbnails and the intent.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        List<String> urls = List.of(image("a-thumb.png", 30, 20), "file://" + image("b.png", 40, 10));
        List<ImageView> thumbs = new ArrayList<>();
        for (int i = 0; i < 2; i++) {
            ImageView thumb = new ImageView(host);
            thumb.setImageBitmap(Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888));
            thumbs.add(thumb);
        }
        // The last argument opens the viewer on index 1, so the counter shows the one-based 2 of
        // 2.
        Intent intent = PhotoViewActivity.createIntent(host, urls, thumbs, 1);
        ActivityController<PhotoViewActivity> controller = Robolectric.buildActivity(PhotoViewActivity.class, intent).setup();
        PhotoViewActivity viewer = controller.get();
        shadowOf(getMainLooper()).idle();

        assertEquals("2", ((TextView) viewer.findViewById(R.id.position)).getText().toString());
        assertEquals("2", ((TextView) viewer.findViewById(R.id.sum)).getText().toString());
        IntensifyImageView shown = (IntensifyImageView) viewer.fragments.get(1).getView();
        assertEquals(40, shown.getImageWidth());

        viewer.pager.setCurrentItem(0);
        shadowOf(getMainLooper()).idle();
        assertEquals("1", ((TextView) viewer.findViewById(R.id.position)).getText().toString());
        // "-thumb" is dropped from the name, so the full image is asked for.
        assertTrue(viewer.urls.get(0).endsWith("/a.png"));

        viewer.pager.setCurrentItem(1);
        viewer.onBackPressed();
        // A second of looper time lets the work posted after back run before isFinishing is
        // checked.
        shadowOf(getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        assertTrue(viewer.isFinishing());
    }
}
