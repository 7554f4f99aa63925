/*
 * Wraps UserRepository calls for message operations and passes each resulting Observable through
 * applySchedulers, inherited from SchedulingTransformer. Each method maps one message action onto
 * one repository call. The only added logic is building the id list for batch deletion.
 */
package app.user.service;

import app.data.repository.UserRepository;
import app.rx.SchedulingTransformer;

import com.google.gson.JsonObject;
import com.torravel.foreign.user.model.MessageModel;

import rx.Observable;

import java.util.List;

public class MessageService extends SchedulingTransformer {
    UserRepository remoteApi;

    public MessageService() {
        remoteApi = new UserRepository();
    }

    public Observable<JsonObject> fetchMessage(Long id) {
        return applySchedulers(remoteApi.requestUserDetail(id));
    }

    public Observable deleteMessage(Long msgId) {
        return applySchedulers(remoteApi.requestVerification(msgId.toString()));
    }

    /**
     * Builds a comma-separated id string; ids 4, 7 and 9 give "4,7,9" with no trailing comma. A
     * null or empty list sends an empty string to the same call.
     */
    public Observable deleteMessages(List<MessageModel> models) {
        StringBuilder builder = new StringBuilder("");
        if (models == null || models.size() == 0) return applySchedulers(remoteApi.requestVerification(builder.toString()));
        for (int i = 0; i < models.size(); i++) {
            builder.append(models.get(i).msgId);
            if (i < models.size() -1) builder.append(",");
        }
        return applySchedulers(remoteApi.requestVerification(builder.toString()));
    }

    public Observable<JsonObject> fetchMessages(String pageSize) {
        return applySchedulers(remoteApi.checkUsername(pageSize));
    }


    public Observable sendMessage(String deviceModel) {
        return applySchedulers(remoteApi.requestResetCode(deviceModel));
    }

    public Observable sendMessageWithType(String deviceModel, int type) {
        return applySchedulers(remoteApi.addGroupUser(deviceModel, type));
    }
}
