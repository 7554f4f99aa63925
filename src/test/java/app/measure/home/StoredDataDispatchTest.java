/*
 * Checks that stored readings from the scale open a dispatch dialog, where each reading is handed
 * to a chosen user. It adds a second user, Kim, by saving the current profile under a new id, and
 * gives both users a reading from a day earlier. It then connects the scale, sends two stored
 * readings an hour apart, and clicks through the dialog's two lists. It ends by waiting for each
 * user to have the expected weight saved.
 */
package app.measure.home;

import static org.junit.Assert.assertTrue;

import android.app.Dialog;

import androidx.recyclerview.widget.RecyclerView;

import app.data.model.UserProfile;
import app.data.repository.UserRepository;
import app.db.DbManager;
import app.device.MeasureRecord;
import app.measure.db.MeasuredDataRepository;

import com.dravanex.scale.standin.ScaleStandIn;
import com.etekcity.health.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Stored readings of the scale handed to users in the dispatch dialog. */
@RunWith(RobolectricTestRunner.class)
public class StoredDataDispatchTest extends ScaleSessionBase {
    @Test
    public void storedReadingsOpenTheDispatchDialogAndEachGoesToTheChosenUser() throws Exception {
        UserRepository users = new UserRepository();
        UserProfile kim = users.findCurrentUser();
        // Adding 5000 gives an id that differs from the signed-in user's.
        long kimId = userId + 5000;
        kim.setUserId(kimId);
        kim.setAccountName("Kim");
        users.insertUser(kim);
        // the main user's cached entity was the copy: read both back from the database
        DbManager.INSTANCE.getDaoSession().clear();
        for (long user : new long[]{userId, kimId}) {
            MeasureRecord last = new MeasureRecord();
            last.setUserId(user);
            last.setWeight(user == userId ? 70f : 71f);
            last.setResistance(500);
            // One day earlier, so these rows come before both stored readings.
            last.setTimeStamp(System.currentTimeMillis() - 86_400_000L);
            MeasuredDataRepository.INSTANCE.getDao().insert(last);
        }
        ScaleStandIn scale = new ScaleStandIn("C8:47:8C:10:20:41", "0001", 70.2, 505);
        connect(scale);
        // The first stored reading is two hours old and carries the scale's initial 70.2 kg.
        scale.notify("fff1", scale.wifiStored(0x20, 1, 2, System.currentTimeMillis() - 7_200_000L));
        // The weight changes before the second stored reading, which is one hour old.
        scale.weightKg = 70.8;
        scale.notify("fff1", scale.wifiStored(0x20, 2, 2, System.currentTimeMillis() - 3_600_000L));
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog dialog = ShadowDialog.getLatestDialog();

        RecyclerView readings = dialog.findViewById(R.id.datasLv);
        RecyclerView people = dialog.findViewById(R.id.usersLv);
        // nothing selected yet: the user tap only asks for a selection
        people.getChildAt(0).performClick();
        assertTrue(dialog.isShowing());
        // Per the final check, the reading in row 1 is the 70.2 kg one, and it goes to the user in
        // row 0.
        readings.getChildAt(1).performClick();
        people.getChildAt(0).performClick();
        // the one left is preselected; it goes to the other user and the dialog closes
        people.getChildAt(1).performClick();
        assertTrue(!dialog.isShowing());
        // The test does not fix the order of users in the list, so row 0's name decides which id
        // should get which weight.
        boolean kimFirst = "Kim".contentEquals(((android.widget.TextView) people.getChildAt(0).findViewById(R.id.userNameTv)).getText());
        long first = kimFirst ? kimId : userId, second = kimFirst ? userId : kimId;
        waitFor(() -> weighed(first, 70.2f) && weighed(second, 70.8f));
    }
}
