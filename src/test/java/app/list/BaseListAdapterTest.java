/*
 * Tests HeaderedSection, a RecyclerView adapter that puts one header row before its data rows,
 * with each row built by a BaseHolder from a factory. TextHolder serves as both header and row
 * holder: createView makes a TextView, bind shows the string, and dispatchBind records
 * "position:data" into a list that all holders share. The test checks the view types (0 for the
 * header, 1 for rows), that the header stays first after the rows are replaced, and that a tap
 * reaches dispatchBind with the adapter position.
 */
package app.list;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BaseListAdapterTest {

    /** A row that shows its text and records taps. */
    static class TextHolder extends BaseHolder<String> {
        /**
         * Every holder made by either factory writes to this same list, so one list collects taps
         * from any row.
         */
        final List<String> tapped;

        TextHolder(List<String> tapped) {
            this.tapped = tapped;
        }

        @Override
        public View createView(Context context) {
            return new TextView(context);
        }

        @Override
        public void bind(String data, int position) {
            ((TextView) getView()).setText(data);
        }

        /**
         * The test expects a tap on a row to end up here, with the adapter position, which counts
         * the header.
         */
        @Override
        public void dispatchBind(String data, int position) {
            tapped.add(position + ":" + data);
        }
    }

    private static String textAt(RecyclerView list, int index) {
        return ((TextView) list.getChildAt(index)).getText().toString();
    }

    @Test
    public void sectionShowsHeaderThenRowsKeepsHeaderOnNewRowsAndHandsTapsToTheRow() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<String> tapped = new ArrayList<>();
        HeaderedSection<String, String> section = new HeaderedSection<>("Today", Arrays.asList("a", "b"),
                () -> new TextHolder(tapped), () -> new TextHolder(tapped));
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        list.setAdapter(section);
        activity.setContentView(list);
        // Idling the main looper lets the layout pass create the child views that textAt reads.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, section.getItemViewType(0));
        assertEquals(1, section.getItemViewType(1));
        assertEquals("Today", textAt(list, 0));

        // After the three new rows, the count is 1 header plus 3 rows, so 4, and the header text
        // is unchanged.
        section.setDataSource(1, Arrays.asList("c", "d", "e"));
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(4, section.getItemCount());
        assertEquals("Today", textAt(list, 0));
        assertEquals("e", textAt(list, 3));
        // Child 2 is the second new row, "d"; its position 2 includes the header, so the recorded
        // tap is "2:d".
        list.getChildAt(2).performClick();
        assertEquals(Arrays.asList("2:d"), tapped);
    }
}
