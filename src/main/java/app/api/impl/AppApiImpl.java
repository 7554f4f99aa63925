/*
 * Builds a lazy request that asks the server about the app revision, sending either the stored
 * version and update stamp or zeros, depending on a stored preference flag.
 */
package app.api.impl;

import app.api.AppApi;
import app.api.client.FitbitClient;
import app.api.client.RequestParams;
import app.prefs.PrefsManager;

import com.google.gson.JsonObject;

import rx.Observable;
import rx.Subscriber;

public class AppApiImpl implements AppApi {

    PrefsManager prefs = PrefsManager.instanceOrNull();
    FitbitClient apiClient;

    public AppApiImpl(FitbitClient client) {
        this.apiClient = client;
    }

    public Observable<JsonObject> checkAppRevision() {
        return Observable.create(new Observable.OnSubscribe<JsonObject>() {
            @Override
            public void call(Subscriber<? super JsonObject> subscriber) {
                RequestParams params = new RequestParams();

                // When the flag is false or absent, both parameters are sent as the literal "0"
                // instead of the saved values.
                if (prefs.getBoolean("sp_key_app_version_update", false, true)) {
                    params.add("version", prefs.getString("device_info_version", "0", true));
                    params.add("last_updated_stamp", prefs.getString("device_info_updated_stamp", "0", true));
                } else {
                    params.add("version", "0");
                    params.add("last_updated_stamp", "0");
                }
                // The get runs on whatever thread subscribes; one JsonObject is emitted and then
                // the stream completes.
                subscriber.onNext(apiClient.get(appRevisionPath, params));
                subscriber.onCompleted();
            }
        });
    }
}
