/*
 * Contract for a screen that shows a list of ClockTimeFormatter topics.
 */
package app.feedback.view;

import com.torravel.foreign.base.callback.ActivityHost;
import com.torravel.foreign.system.model.ClockTimeFormatter;

import java.util.List;

public interface TopicView extends ActivityHost {
    void showTopics(List<ClockTimeFormatter> topics);
}
