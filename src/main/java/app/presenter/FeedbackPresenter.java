/*
 * Sends feedback and loads earlier feedback through a FeedbackRepository, reporting results to the
 * attached FeedBackListView. attachView must run before either call, because each
 * ProgressSubscriber is built with the view and onNext calls back into it. Loaded entries arrive
 * as a JSON array under previous_ary, and parseFeedback turns each one into a FeedBackModel.
 */
package app.presenter;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.torravel.foreign.base.marker.Selectable;
import com.torravel.foreign.system.model.FeedBackModel;

import java.util.ArrayList;
import java.util.List;

import app.base.ProgressSubscriber;
import app.api2.FeedbackRepository;
import app.feedback.view.FeedBackListView;

public class FeedbackPresenter implements Selectable<FeedBackListView> {

    FeedbackRepository feedbackRepository = new FeedbackRepository();

    FeedBackListView view;

    public void attachView(FeedBackListView view) {
        this.view = view;
    }

    public void submitFeedback(String content, String email, String fileNames, int fileCount) {
        // Arguments go by position, so content, email, fileNames and fileCount arrive as the
        // repository's deviceInfo, content, contact and logFlag.
        feedbackRepository.submitFeedback(content, email, fileNames, fileCount).subscribe(new ProgressSubscriber<JsonObject>(view) {
            @Override
            public void onNext(JsonObject jsonObject) {
                // The response body is ignored; success just tells the view to show its empty
                // state.
                view.showEmptyState();
            }
        });
    }

    public void loadFeedbacks(String update_timestamp) {
        feedbackRepository.getPreviousFeedbacks(update_timestamp).subscribe(new ProgressSubscriber<JsonObject>(view) {
            @Override
            public void onNext(JsonObject jsonObject) {
                // previous_ary must be present; an empty array yields an empty list, which is
                // still passed to the view.
                JsonArray jsonArray = jsonObject.get("previous_ary").getAsJsonArray();
                List<FeedBackModel> feedBackModelList = new ArrayList<FeedBackModel>();
                for (JsonElement object : jsonArray)
                    feedBackModelList.add(parseFeedback(object.getAsJsonObject()));

                view.showFeedBacks(feedBackModelList);
            }
        });
    }

    private FeedBackModel parseFeedback(JsonObject jsonObject) {
        FeedBackModel feedBackModel = new FeedBackModel();
        // created_timestamp, file_host and content are read with no check; every other field is
        // optional.
        feedBackModel.createdAt = jsonObject.get("created_timestamp").getAsString();
        feedBackModel.imageBaseUrl = jsonObject.get("file_host").getAsString();
        feedBackModel.content = jsonObject.get("content").getAsString();
        if (jsonObject.has("feedback_id"))
            feedBackModel.timestamp = jsonObject.get("feedback_id").getAsLong();
        // imageNames stays unset when file_paths is absent or empty; for example,
        // ["a.jpg","b.jpg"] gives a two-element array in the same order.
        if (jsonObject.has("file_paths") && jsonObject.getAsJsonArray("file_paths").size() > 0) {
            JsonArray imageNameArray = jsonObject.getAsJsonArray("file_paths");
            feedBackModel.imageNames = new String[imageNameArray.size()];
            for (int i = 0; i < imageNameArray.size(); i++)
                feedBackModel.imageNames[i] = imageNameArray.get(i).getAsString();
        }
        if (jsonObject.has("email"))
            feedBackModel.contact = jsonObject.get("email").getAsString();
        if (jsonObject.has("id"))
            feedBackModel.serverId = jsonObject.get("id").getAsLong();
        return feedBackModel;
    }
}
