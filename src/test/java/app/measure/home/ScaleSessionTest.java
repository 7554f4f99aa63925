/*
 * Runs two weigh-ins through a connected scale. The first checks that one reading is saved once
 * with a body-fat value, uploaded to the backend, and added to Google Fit, with Fit and the weight
 * unit set first. The second checks that a stored copy of a fresh reading is ignored, that a 3 kg
 * rise saves directly while 3.5 kg opens a dialog, and that turning Bluetooth off reaches Host.
 * weigh sends the same pair of notifications each time, and count tallies saved rows at a weight.
 */
package app.measure.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.content.Intent;

import app.device.MeasureRecord;
import app.prefs.PrefsManager;
import b.e.d.state.ScaleConfigStore;

import com.dravanex.scale.standin.ScaleStandIn;
import com.google.android.gms.fitness.Fitness;
import com.google.android.gms.fitness.data.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** A weigh-in through the scanner and the session, manual entry, and the session's rules. */
@RunWith(RobolectricTestRunner.class)
public class ScaleSessionTest extends ScaleSessionBase {
    @Test
    public void scannedScaleIsBoundConnectedAndItsReadingSavedSyncedAndSentToGoogleFit() throws Exception {
        PrefsManager.instanceOrNull().editConfig().putBoolean("google_fit_switch", true).commit();
        PrefsManager.instanceOrNull().editPersistent().putInt("unit_weight", 2).commit();
        // Baseline count, so the check below looks only for the data set this test adds.
        int fitBefore = Fitness.HistoryApi.getStoredDataSets().size();
        ScaleStandIn scale = new ScaleStandIn("C8:47:8C:10:20:40", "0001", 70.5, 500);
        Host host = connect(scale);
        // the scale was bound to the account while connecting, and told the user's unit (lb = 2)
        waitFor(() -> backend.account(email).devices.size() == 1);
        assertEquals(2, ScaleConfigStore.getInstance().getConfig().getUnit());

        scale.notify("fff1", scale.wifiWeight(0x20, 0, 0));
        scale.notify("fff1", scale.wifiWeight(0x20, 1, 0));
        waitFor(() -> host.report != null);
        // An adult's reading must carry a body-fat value between 5 and 40.
        for (MeasureRecord r : saved(userId)) if (Math.abs(r.getWeight() - 70.5f) < 0.01f) assertTrue(r.getBodyfat() > 5 && r.getBodyfat() < 40);
        // Two notifications, but exactly one row.
        assertEquals(1, count(70.5f));
        waitFor(() -> backend.measurementsOf(userId).stream().anyMatch(m -> Math.abs(m.get("weight").getAsDouble() - 70.5) < 0.01));
        waitFor(() -> Fitness.HistoryApi.getStoredDataSets().size() == fitBefore + 1);
        // The data set at index fitBefore is the one this weigh-in added.
        assertEquals(70.5f, Fitness.HistoryApi.getStoredDataSets().get(fitBefore).getDataPoints().get(0)
                .getValue(Field.FIELD_WEIGHT).asFloat(), 0.01f);
    }

    @Test
    public void aStoredCopyIsDroppedAndAJumpOfMoreThan3KgAsksBeforeSaving() throws Exception {
        ScaleStandIn scale = new ScaleStandIn("C8:47:8C:10:20:42", "0001", 60.5, 520);
        Host host = connect(scale);
        weigh(scale);
        waitFor(() -> weighed(userId, 60.5f));
        // the scale's stored copy of that reading comes within 35 s: not saved twice
        scale.notify("fff1", scale.wifiStored(0x20, 1, 1, System.currentTimeMillis() + 1000));
        // A fixed number of passes, because the test waits for something not to happen.
        for (int i = 0; i < 20; i++) idle();
        assertEquals(1, count(60.5f));
        // 3 kg more is saved without asking, 3.5 kg more asks first
        scale.weightKg = 63.5;
        weigh(scale);
        // Also waits for the report to show 63.5, so the next jump is measured from 63.5 and not
        // from 60.5.
        waitFor(() -> weighed(userId, 63.5f) && host.report.measuredData.getWeight() == 63.5f);
        scale.weightKg = 67;
        weigh(scale);
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        // Nothing is saved at 67 kg while the dialog waits for an answer.
        assertEquals(0, count(67f));

        // Both the adapter state and the broadcast are set, so they agree when the receiver
        // handles the change.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);
        app.sendBroadcast(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED).putExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_OFF));
        waitFor(() -> host.bluetoothOffPrompt);
    }

    private static void weigh(ScaleStandIn scale) {
        scale.notify("fff1", scale.wifiWeight(0x20, 0, 0));
        scale.notify("fff1", scale.wifiWeight(0x20, 1, 0));
    }

    private int count(float kg) {
        int n = 0;
        for (MeasureRecord r : saved(userId)) if (Math.abs(r.getWeight() - kg) < 0.01f) n++;
        return n;
    }
}
