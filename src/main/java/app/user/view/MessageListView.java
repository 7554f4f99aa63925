/*
 * Either shows a list of MessageModel entries or signals that there are no messages to show.
 */
package app.user.view;

import com.torravel.foreign.base.callback.ActivityHost;
import com.torravel.foreign.user.model.MessageModel;

import java.util.List;

public interface MessageListView extends ActivityHost {
    void showMessages(List<MessageModel> messages);

    void showNoMessages();
}
