/*
 * Tests ImageGridView inside a real Activity. It checks that the grid holds one child per image
 * and that its click listener receives the position, the list of cell views and the data. It also
 * checks that shrinking the data hides the unused cells, and that an empty list hides the whole
 * grid.
 */
package app.imagegrid;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;

import com.torravel.health.clubcircle.apiresult.ImageData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;

@RunWith(RobolectricTestRunner.class)
public class ImageGridViewTest {

    @Test
    public void gridShowsOneCellPerImageAndReportsTheTappedOne() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ImageGridView grid = new ImageGridView(activity, null, 0);
        activity.setContentView(grid);
        List<Object> got = new ArrayList<>();
        // The listener is a Kotlin function type, so it has to return Unit.INSTANCE; it records
        // the position, the number of views and the tapped URL, in that order.
        grid.setOnItemClickListener((view, data, views, position) -> {
            got.add(position);
            got.add(views.size());
            got.add(data.get(position).getUrl());
            return Unit.INSTANCE;
        });

        List<ImageData> images = new ArrayList<>();
        for (String name : new String[]{"a", "b", "c", "d", "e"}) {
            images.add(new ImageData("file:///sdcard/" + name + ".jpg", "file:///sdcard/" + name + ".jpg"));
        }
        grid.setData(images);
        // Idling the main looper runs work posted to the main thread before the children are
        // counted.
        shadowOf(getMainLooper()).idle();
        assertEquals(View.VISIBLE, grid.getVisibility());
        assertEquals(5, grid.getChildCount());

        // Tapping the cell at index 3 is expected to report position 3, all 5 views and the URL of
        // d.jpg.
        grid.getChildAt(3).performClick();
        assertEquals(List.of(3, 5, "file:///sdcard/d.jpg"), got);

        // Fewer images hide the cells left over.
        grid.setData(images.subList(0, 2));
        // With two images, the number of visible children must drop to 2; getChildCount alone
        // would not show which cells are hidden.
        int shown = 0;
        for (int i = 0; i < grid.getChildCount(); i++) {
            if (grid.getChildAt(i).getVisibility() == View.VISIBLE) shown++;
        }
        assertEquals(2, shown);
        // An empty list sets the grid itself to GONE.
        grid.setData(new ArrayList<>());
        assertEquals(View.GONE, grid.getVisibility());
    }
}
