/*
 * Contract for a screen that shows or hides a progress indicator.
 */
package app.feedback.view;

import com.torravel.foreign.base.callback.ActivityHost;

public interface ProgressView extends ActivityHost {
    void setProgressVisible(boolean visible);
}
