/*
 * Holds the two feedback endpoint addresses, each built once when the interface is initialized by
 * appending a fixed relative path to CommonParams.baseUrl; FitbitApiImpl reads them as inherited
 * constants.
 */
package app.api;

import app.api.client.CommonParams;

public interface ApiPaths {
    String userFeedbackPath = buildUserFeedbackPath();

    String feedbackListPath = buildFeedbackListPath();

    private static String buildFeedbackListPath() {
        String resetUnitPath = CommonParams.baseUrl + "users/reset_unit.json";
        String feedbacksPath = CommonParams.baseUrl + "feedbacks.json";
        return CommonParams.baseUrl + "feedbacks/list.json";
    }

    private static String buildUserFeedbackPath() {
        String resetGoalPath = CommonParams.baseUrl + "users/reset_goal.json";
        return CommonParams.baseUrl + "feedbacks/user_feedback.json";
    }
}
