/*
 * Contract for a feedback list screen, which shows either feedback models or an empty state.
 */
package app.feedback.view;

import com.torravel.foreign.base.callback.ActivityHost;
import com.torravel.foreign.system.model.FeedBackModel;

import java.util.List;

public interface FeedBackListView extends ActivityHost {
    void showEmptyState();
    void showFeedBacks(List<FeedBackModel> models);
}
