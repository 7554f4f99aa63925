/*
 * Drives the sync guide the way its screen wires it. SyncPresenter fills a SyncItemAdapter through
 * an anonymous SyncView, the adapter sits in a RecyclerView on a bare FragmentActivity, and
 * clicking a row starts the link screen chosen by the row's position. A second test opens
 * FitConnectDialog in its Fitbit and Google Fit forms, presses its connect button and its last
 * text, and checks the started activity and what a FitDialogListener hears. The recursive find
 * helper collects visible views of one type in tree order, so index 0 and the last index pick
 * particular views.
 */
package app.settings.sync;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.settings.adapter.SyncItemAdapter;
import backend.BackendStandIn;

import com.torravel.foreign.other.widget.dialog.FitConnectDialog;
import com.torravel.foreign.other.widget.dialog.FitDialogListener;
import com.torravel.foreign.system.view.activity.FitBitActivity;
import com.torravel.foreign.system.view.activity.GoogleFitActivity;
import com.torravel.foreign.system.view.activity.SHealthActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;

/** The sync guide's rows and the reconnect dialog open the fitness link screens. */
@RunWith(RobolectricTestRunner.class)
public class SyncGuideTest {

    @BeforeClass
    public static void startServer() {
        // The returned instance is not kept; the call only makes sure the shared backend exists
        // before any test here runs.
        BackendStandIn.shared();
    }

    @Test
    public void theThreeRowsOpenTheirLinkScreens() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // The guide's wiring: the presenter's rows in the adapter, a row's position picks the screen.
        SyncItemAdapter adapter = new SyncItemAdapter(activity, Color.BLUE, (data, position) -> {
            // The array is rebuilt on each click and indexed by adapter position: 0 opens Fitbit,
            // 1 Google Fit and 2 Samsung Health. A position of 3 or more would throw.
            Intent[] screens = {FitBitActivity.Companion.createIntent(activity),
                    GoogleFitActivity.Companion.createIntent(activity), SHealthActivity.Companion.createIntent(activity)};
            activity.startActivity(screens[position]);
            // The listener is a Kotlin function type, so the Java lambda has to return Unit.
            return Unit.INSTANCE;
        });
        // onAttach hands the presenter's rows to showItems, which is the only way the adapter gets
        // them here.
        new SyncPresenter(new SyncView() {
            @Override
            public Context getActivityContext() {
                return activity;
            }

            @Override
            public void showItems(List<SyncData> list) {
                adapter.setItems(list);
            }
        }).onAttach();
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        list.setAdapter(adapter);
        activity.setContentView(list);
        // Running the queued main-looper work lets the RecyclerView lay out, so its rows exist as
        // child views before the checks.
        shadowOf(Looper.getMainLooper()).idle();

        String[] names = {"Fitbit", "Google Fit", "Samsung Health"};
        Class<?>[] screens = {FitBitActivity.class, GoogleFitActivity.class, SHealthActivity.class};
        assertEquals(3, list.getChildCount());
        for (int i = 0; i < 3; i++) {
            View row = list.getChildAt(i);
            // The first visible TextView of a row, in tree order, is taken as the row's name.
            assertEquals(names[i], find(row, TextView.class).get(0).getText().toString());
            row.performClick();
            // getNextStartedActivity consumes the intent, so each click is checked against its own
            // intent and not an earlier one.
            Intent started = shadowOf(activity).getNextStartedActivity();
            assertEquals(screens[i].getName(), started.getComponent().getClassName());
            // Building and setting up the target activity from the started intent checks that each
            // link screen actually starts from what the row sent.
            Robolectric.buildActivity(screens[i].asSubclass(FragmentActivity.class), started).setup();
        }
    }

    @Test
    public void reconnectDialogOpensFitbitOrGoogleFitAndSkipIsReported() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        List<String> heard = new ArrayList<>();
        FitDialogListener listener = new FitDialogListener() {
            @Override
            public void onSkip() {
                heard.add("skip");
            }

            @Override
            public void onGoogleFitConnect() {
                heard.add("google fit");
            }
        };
        // Both forms of the dialog go through the same steps. The fitbit flag picks both the
        // message and the screen that the connect button opens.
        for (boolean fitbit : new boolean[]{true, false}) {
            FitConnectDialog dialog = new FitConnectDialog(activity, Color.BLUE, activity, fitbit, listener);
            dialog.show();
            List<TextView> texts = find(dialog.getWindow().getDecorView(), TextView.class);
            assertEquals(fitbit ? "Your Fitbit authorization has expired. Please connect again." : "Could not connect to Google Fit.",
                    texts.get(0).getText().toString());
            // The first visible Button is the connect button; one click both closes the dialog and
            // starts the screen.
            find(dialog.getWindow().getDecorView(), Button.class).get(0).performClick();
            assertFalse(dialog.isShowing());
            assertEquals((fitbit ? FitBitActivity.class : GoogleFitActivity.class).getName(),
                    shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        }
        FitConnectDialog dialog = new FitConnectDialog(activity, Color.BLUE, activity, true, listener);
        dialog.show();
        List<TextView> texts = find(dialog.getWindow().getDecorView(), TextView.class);
        // The last visible TextView is clicked as the skip action.
        texts.get(texts.size() - 1).performClick();
        assertFalse(dialog.isShowing());
        // Only two entries are expected. The Fitbit connect reports nothing to the listener, the
        // Google Fit connect reports onGoogleFitConnect, and skip reports onSkip, in that order.
        assertEquals(List.of("google fit", "skip"), heard);
    }

    /**
     * Walks the tree depth first, root before children. Visibility is checked per view only, so a
     * VISIBLE view inside a hidden parent is still returned.
     */
    private static <T extends View> List<T> find(View root, Class<T> type) {
        List<T> found = new ArrayList<>();
        if (type.isInstance(root) && root.getVisibility() == View.VISIBLE) found.add(type.cast(root));
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                found.addAll(find(((ViewGroup) root).getChildAt(i), type));
            }
        }
        return found;
    }
}
