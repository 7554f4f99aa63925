/*
 * Serves a paged message list to the shizhefei MVC framework: refresh fetches from id 0, and
 * loadMore continues from lastId. Each parsed page goes to both the MessageListView and the
 * framework's ResponseSender. The callbacks share lastId, hasMore and messages: the server's
 * last_id becomes the cursor for the next loadMore, and an empty page ends paging. refresh also
 * keeps the newest seen message id in config preferences. The other methods mark or delete
 * messages by id and show the empty state on success.
 */
package app.account.presenter;

import android.content.SharedPreferences;

import com.etekcity.health.R;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import app.base.ProgressSubscriber;
import app.prefs.PrefsManager;
import app.toast.ToastUtil;
import app.ui.refresh.CancellableTask;
import app.user.service.MessageService;
import app.user.view.MessageListView;
import com.torravel.foreign.base.marker.Selectable;
import com.torravel.foreign.user.model.MessageModel;
import com.shizhefei.mvc.IAsyncDataSource;
import com.shizhefei.mvc.RequestHandle;
import com.shizhefei.mvc.ResponseSender;

import java.util.ArrayList;
import java.util.List;

public class MessageListPresenter implements Selectable<MessageListView>, IAsyncDataSource<List<MessageModel>> {

    MessageListView view;
    MessageService api;
    /**
     * The framework reads this through hasMore(); it turns false once a page comes back empty, and
     * only refresh sets it back to true.
     */
    boolean hasMore;
    PrefsManager preferences;
    /**
     * Cursor that loadMore sends to fetchMessage; markAllRead and markMessageRead reset it to 0,
     * the same start point refresh uses.
     */
    Long lastId;
    List<MessageModel> messages;

    public MessageListPresenter() {
        this.api = new MessageService();
        this.hasMore = true;
        this.preferences = PrefsManager.instanceOrNull();
        this.lastId = 0l;
        this.messages = new ArrayList<MessageModel>();
    }

    @Override
    public RequestHandle refresh(final ResponseSender<List<MessageModel>> callback) {
        // Wrapping the subscription in CancellableTask gives the framework a RequestHandle for
        // this request.
        return new CancellableTask(api.fetchMessage(0l).subscribe(new ProgressSubscriber<JsonObject>(view) {
            @Override
            public void onNext(JsonObject response) {
                lastId = response.get("last_id").getAsLong();
                hasMore = true;
                SharedPreferences.Editor editor = preferences.editConfig();
                long oldLastId = preferences.getLong("key_system_last_id", 0l);
                List<MessageModel> items = parseMessages(response.get("messages_ary").getAsJsonArray());
                // With an empty first page, key_system_last_id is seeded from the server's last_id
                // only when nothing was stored before (stored value 0); a nonzero stored value
                // stays.
                if (items.size() == 0) {
                    hasMore = false;
                    if (oldLastId == 0) {
                        editor.putLong("key_system_last_id", lastId);
                    }
                }
                if (items.size() > 0) {
                    // The first entry of messages_ary is taken as the newest: with 40 stored, a
                    // first id of 45 writes 45, while a first id of 40 or less leaves 40.
                    long message_id = response.get("messages_ary").getAsJsonArray().get(0).getAsJsonObject().get("id").getAsLong();
                    if (message_id > oldLastId) {
                        editor.putLong("key_system_last_id", message_id);
                    }
                }
                editor.apply();
                messages = items;
                view.showMessages(messages);
                callback.sendData(items);
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                // The error is wrapped in a RuntimeException before it goes to the framework's
                // sendError.
                callback.sendError(new RuntimeException(e));
            }
        }));
    }


    @Override
    public RequestHandle loadMore(final ResponseSender<List<MessageModel>> callback) {
        return new CancellableTask(api.fetchMessage(this.lastId).subscribe(new ProgressSubscriber<JsonObject>(view) {
            @Override
            public void onNext(JsonObject response) {
                lastId = response.get("last_id").getAsLong();
                List<MessageModel> items = parseMessages(response.get("messages_ary").getAsJsonArray());
                if (items.size() == 0) {
                    hasMore = false;
                }
                // messages holds only the latest page, not an accumulated list.
                messages = items;
                // The view is updated only while hasMore is still true, so an empty page reaches
                // only the framework callback.
                if (hasMore) {
                    view.showMessages(messages);
                }
                callback.sendData(items);
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                callback.sendError(new RuntimeException(e));
            }
        }));
    }

    /**
     * Builds one MessageModel per array entry, in order. Each field but flag_name has to be
     * present for its getAs call to work, and a missing flag_name becomes an empty notice type.
     */
    public List<MessageModel> parseMessages(JsonArray messagesAry) {
        List<MessageModel> result = new ArrayList<MessageModel>();
        for (int i = 0; i < messagesAry.size(); i++) {
            JsonObject data = messagesAry.get(i).getAsJsonObject();
            MessageModel message = new MessageModel();
            message.msgId = data.get("id").getAsLong();
            message.type = data.get("host_name").getAsString();
            message.page = data.get("path_name").getAsString();
            message.level = data.get("view_flag").getAsInt();
            message.displayType = data.get("operate_flag").getAsInt();
            message.readState = data.get("operate_status").getAsInt();
            message.timestamp = data.get("relation_id").getAsLong();
            message.content = data.get("content").getAsString();
            message.sendTime = data.get("created_at").getAsString();
            if (data.has("flag_name")) {
                message.noticeType = data.get("flag_name").getAsString();
            } else {
                message.noticeType = "";
            }
            result.add(message);
        }
        return result;
    }

    public void markAllRead(List<MessageModel> updateVoList) {
        api.deleteMessages(updateVoList).subscribe(new ProgressSubscriber<Object>(view) {
            @Override
            public void onNext(Object object) {
                ToastUtil.showToast(view.getContext(), view.getContext().getResources().getText(R.string.messageCenter_allReal).toString());
                // With lastId back at 0, the next loadMore starts from the beginning.
                lastId = 0l;
                view.showNoMessages();
            }
        });
    }

    @Override
    public boolean hasMore() {
        return hasMore;
    }

    public void setView(MessageListView view) {
        this.view = view;
    }

    /**
     * Sends the single id as a string through the same sendMessage call that deleteMessages uses.
     */
    public void markMessageRead(long ids) {
        api.sendMessage(String.valueOf(ids)).subscribe(new ProgressSubscriber<Object>(view) {
            @Override
            public void onNext(Object object) {
                lastId = 0l;
                view.showNoMessages();
            }
        });
    }

    public void deleteMessages(List<MessageModel> views) {
        // Ids are joined with commas and no trailing comma: ids 3, 7, 9 give "3,7,9". A null or
        // empty list sends the empty string.
        String ids = "";
        if (views != null && views.size() != 0) {
            StringBuilder ary = new StringBuilder(ids);
            for (int i = 0; i < views.size(); i++) {
                ary.append(views.get(i).msgId);
                if (i < views.size() - 1) {
                    ary.append(",");
                }
            }
            ids = ary.toString();
        }
        api.sendMessage(ids).subscribe(new ProgressSubscriber<Object>(view) {
            @Override
            public void onNext(Object object) {
                ToastUtil.showToast(view.getContext(), view.getContext().getResources().getText(R.string.messageCenter_deletedAllMessage).toString());
                view.showNoMessages();
            }
        });
    }
}
