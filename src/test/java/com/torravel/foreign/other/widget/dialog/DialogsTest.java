/*
 * Drives each dialog type in this package through its builder inside a Robolectric activity, then
 * shows it, reads the rendered views and clicks buttons or rows. Every listener in the class
 * appends to the shared got list, so each test checks what reached the caller and in what order,
 * along with whether the dialog closed. setUp builds a fresh activity for each test and turns
 * ButterKnife's debounce flag back on before any click is made. Where a dialog posts work on show,
 * such as binding list rows or starting an animation, the main looper is idled before its views
 * are read.
 */
package com.torravel.foreign.other.widget.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.etekcity.health.R;

import butterknife.internal.DebouncingOnClickListener;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DialogsTest {

    private Activity activity;
    /**
     * Collects whatever each dialog listener reports, in call order. It is an instance field, and
     * JUnit makes a new instance per test, so every test starts with it empty.
     */
    private final List<Object> got = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        // setup() takes the activity through create, start and resume, so dialogs built against it
        // have a live window to attach to.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // ButterKnife's click debounce is one static flag; a click in an earlier test on a view that
        // never reached a window leaves it off.
        Field enabled = DebouncingOnClickListener.class.getDeclaredField("enabled");
        // The flag is private and static, so it has to be made accessible and then set with a null
        // receiver.
        enabled.setAccessible(true);
        enabled.setBoolean(null, true);
    }

    /**
     * Returns the first child of the contentView frame, which these message dialogs fill with a
     * TextView. The cast fails if a dialog puts any other view type there.
     */
    private static TextView content(BaseDialog dialog) {
        return (TextView) ((FrameLayout) dialog.findViewById(R.id.contentView)).getChildAt(0);
    }

    @Test
    public void messageDialogShowsTextAndReportsPressedButton() {
        MessageDialog.Builder builder = new MessageDialog.Builder();
        builder.setMessage("Delete this record?");
        builder.setContext(activity);
        builder.setListener(got::add);
        MessageDialog dialog = (MessageDialog) builder.build();
        dialog.show();

        assertEquals("Delete this record?", content(dialog).getText().toString());
        // No labels were given, so the builder's default texts are expected: Cancel at index 0 and
        // OK at index 1. These indexes are what the listener receives.
        assertEquals("Cancel", dialog.buttons[0].getText().toString());
        assertEquals("OK", dialog.buttons[1].getText().toString());
        dialog.buttons[1].performClick();
        // Pressing the second button hands index 1 to the listener, and the dialog is then
        // dismissed.
        assertEquals(List.of(1), got);
        assertFalse(dialog.isShowing());

        // The screens' confirm form: label ids and an onClick listener.
        ConfirmDialog.Builder confirm = new ConfirmDialog.Builder();
        // setMessage returns the builder, so the button label resource ids can be chained in the
        // same statement.
        confirm.setMessage(R.string.sure).setButtonTexts(R.string.cancel, R.string.sure);
        confirm.setContext(activity);
        confirm.setClickListener(new BaseDialog.ButtonClickListener() {
            @Override
            public void onClick(int index) {
                got.add("click " + index);
            }
        });
        // ConfirmDialog's builder produces a MessageDialog, so its buttons array is reached the
        // same way as above.
        MessageDialog second = (MessageDialog) confirm.build();
        second.show();
        second.buttons[0].performClick();
        // Index 1 is checked because index 0 already holds the 1 reported by the first dialog.
        assertEquals("click 0", got.get(1));
    }

    @Test
    public void inputDialogReturnsTypedTextAndStaysOpenWhenRejected() {
        InputDialog.InputDialogBuilder builder = new InputDialog.InputDialogBuilder();
        builder.setText("old");
        builder.setListener(new InputDialog.InputCallback() {
            @Override
            public boolean onConfirm(String text) {
                got.add(text);
                // An empty entry makes this return false. The test relies on the dialog staying
                // open on false and closing on true.
                return !text.isEmpty();
            }

            @Override
            public boolean onCancel() {
                got.add("cancel");
                return true;
            }
        });
        builder.setContext(activity);
        InputDialog dialog = builder.create();
        dialog.show();
        // The input dialog's content frame holds an EditText, prefilled with the text given to the
        // builder.
        EditText input = (EditText) ((FrameLayout) dialog.findViewById(R.id.contentView)).getChildAt(0);
        assertEquals("old", input.getText().toString());

        input.setText("");
        dialog.buttons[1].performClick();
        // The empty string was already recorded by onConfirm, but its false result keeps the
        // dialog showing.
        assertTrue(dialog.isShowing());
        input.setText("secret-pass");
        dialog.buttons[1].performClick();
        // Both confirm attempts are recorded in order, and onCancel never ran.
        assertEquals(List.of("", "secret-pass"), got);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void titleDescriptionAndImagePromptDialogs() {
        // As the asserts below check, the builder's message ends up in dialog_title and its title
        // in dialog_desc.
        CustomMessageDialog.Builder custom = new CustomMessageDialog.Builder()
                .setMessage("Transfer data?").setTitle("me@example.com");
        custom.setLabels("Cancel", "OK");
        // The listener is assigned as a field rather than through a setter. It receives the index
        // of the pressed button.
        custom.listener = got::add;
        custom.setContext(activity);
        CustomMessageDialog dialog = (CustomMessageDialog) custom.create();
        dialog.show();
        assertEquals("Transfer data?", ((TextView) dialog.findViewById(R.id.dialog_title)).getText().toString());
        assertEquals("me@example.com", ((TextView) dialog.findViewById(R.id.dialog_desc)).getText().toString());
        dialog.buttons[0].performClick();
        // The left button, index 0, was pressed, so the listener got 0.
        assertEquals(List.of(0), got);

        ImageMessageDialog.Builder image = new ImageMessageDialog.Builder();
        image.setTopText("Is this you?").setNeverRemind(true).setListener(new ImageMessageDialog.ConfirmListener() {
            @Override
            public void onConfirm(boolean neverRemind) {
                got.add("confirm " + neverRemind);
            }

            @Override
            public void onCancel(boolean neverRemind) {
                got.add("cancel " + neverRemind);
            }
        });
        image.setLabels("No", "Yes");
        image.setContext(activity);
        ImageMessageDialog prompt = image.create();
        prompt.show();
        // Runs the work the image dialog posts on show, so its views are in their final state
        // before they are checked.
        shadowOf(getMainLooper()).idle();
        assertEquals(View.GONE, prompt.findViewById(R.id.lookMeasureLly).getVisibility());
        prompt.findViewById(R.id.neverRemindTv).performClick();
        // Index 1 is the confirm button. Its callback carries the never-remind state, which is
        // expected to be true after the builder set it and neverRemindTv was tapped.
        prompt.buttons[1].performClick();
        assertEquals("confirm true", got.get(1));
        assertFalse(prompt.isShowing());
    }

    /**
     * Idles the looper first so the RecyclerView has laid out and bound its rows. getChildAt
     * counts attached views, which match adapter positions only while every row is on screen, as
     * with these two- and three-item lists.
     */
    private static View row(BaseDialog dialog, int position) {
        shadowOf(getMainLooper()).idle();
        RecyclerView list = (RecyclerView) ((FrameLayout) dialog.findViewById(R.id.contentView)).getChildAt(0);
        return list.getChildAt(position);
    }

    @Test
    public void bottomAndCentredListsReportChosenRow() {
        ListDialog.Builder bottom = new ListDialog.Builder();
        bottom.setItems(new String[]{"Mark all read", "Delete all"});
        // The callback gets the zero-based position and the item text, so tapping row 1 records "1
        // Delete all".
        bottom.setItemClickListener((position, item) -> got.add(position + " " + item));
        bottom.setContext(activity);
        ListDialog dialog = bottom.create();
        dialog.show();
        // The bottom list dialog has its own Cancel button at index 0.
        assertEquals("Cancel", dialog.buttons[0].getText().toString());
        row(dialog, 1).performClick();
        // Picking a row closes the dialog as well as reporting it.
        assertFalse(dialog.isShowing());

        ListDialog2.ListDialogBuilder centred = new ListDialog2.ListDialogBuilder();
        centred.setItems(new String[]{"kg", "lb", "st"});
        centred.setCallback((position, item) -> got.add(position + " " + item));
        centred.setContext(activity);
        ListDialog2 second = centred.create();
        second.show();
        row(second, 2).performClick();
        // Both picks are in the one list: row 1 of the bottom dialog first, then row 2, "st", of
        // the centred one.
        assertEquals(List.of("1 Delete all", "2 st"), got);
        assertFalse(second.isShowing());
    }

    @Test
    public void webLoadingDialogSpinsUntilCancelled() {
        WebProgress progress = WebProgress.create(activity);
        progress.show();
        shadowOf(getMainLooper()).idle();
        // A non-null animation on the logo shows that the spin was started once the looper ran the
        // work posted on show.
        assertTrue(progress.findViewById(R.id.ProgressLogoIv).getAnimation() != null);
        progress.findViewById(R.id.cancelBtn).performClick();
        // The dialog's own cancel button dismisses it.
        assertFalse(progress.isShowing());
    }
}
