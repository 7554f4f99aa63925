/*
 * Builds the activity through Robolectric's setup, which creates, starts and resumes it. The test
 * then checks what the screen is given: a title bar whose back button is visible, and a download
 * button with a background tinted in the theme's green. A click on the back button must leave the
 * activity finishing.
 */
package app.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.GradientDrawable;
import android.view.View;

import com.etekcity.health.R;
import com.torravel.foreign.measure.view.view.IntroduceVesyncActivity;
import com.torravel.foreign.titlebar.TitleBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.feedback.view.ThemeColorView;

@RunWith(RobolectricTestRunner.class)
public class BaseActivity2Test {

    @Test
    public void screenOpensWithLayoutTitleBarAndThemeAndBackFinishesIt() {
        IntroduceVesyncActivity activity = Robolectric.buildActivity(IntroduceVesyncActivity.class).setup().get();

        TitleBar titleBar = activity.getTitleBar();
        assertNotNull(titleBar);
        assertEquals(View.VISIBLE, titleBar.getBackBtn().getVisibility());
        // setupViews ran after the layout was set: the button wears the theme colour.
        View download = activity.findViewById(R.id.download_now_btn);
        assertEquals(ThemeColorView.colorGreen,
                ((GradientDrawable) download.getBackground()).getColor().getDefaultColor());

        titleBar.getBackBtn().performClick();
        assertTrue(activity.isFinishing());
    }
}
