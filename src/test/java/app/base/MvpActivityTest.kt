/*
 * Runs a minimal MvpActivity subclass through its lifecycle and records the presenter hooks in the
 * order they fire. After setup the list holds only "show". After pause, stop and destroy it holds
 * "show", "hide" and "release", in that order.
 */
package app.base

import com.torravel.foreign.base.BasePresenter
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class MvpActivityTest {

    interface ScreenView : BasePresenter.BaseView

    class RecordingPresenter(view: ScreenView) : BasePresenter<ScreenView>(view) {
        val calls = mutableListOf<String>()
        override fun onShow() { calls.add("show") }
        override fun onHide() { calls.add("hide") }
        // the release hook that MvpActivity calls at destroy
        override fun onDetach() { calls.add("release") }
    }

    class Screen : MvpActivity<RecordingPresenter, ScreenView>(), ScreenView {
        /**
         * The presenter is built in a field initializer, so it exists before onCreate runs and
         * getPresenter hands out the same instance on every call.
         */
        val recorder = RecordingPresenter(this)
        override fun getPresenter() = recorder
        override fun shouldRequireUser() = false
    }

    @Test
    fun presenterIsShownAtResumeHiddenAtPauseAndReleasedAtDestroy() {
        val controller = Robolectric.buildActivity(Screen::class.java).setup()
        val calls = controller.get().recorder.calls
        assertEquals(listOf("show"), calls)

        controller.pause().stop().destroy()
        assertEquals(listOf("show", "hide", "release"), calls)
    }
}
