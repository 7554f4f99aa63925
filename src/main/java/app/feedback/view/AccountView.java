/*
 * Contract for screens that show account info and reload their content.
 */
package app.feedback.view;

import app.measure.detail.ReportBuilder;

import com.torravel.foreign.base.callback.ActivityHost;

public interface AccountView extends ActivityHost {
    void showAccountInfo(ReportBuilder info);
    void refreshContent();
}
