/*
 * Wraps the two device endpoints in RxJava observables so the HTTP call runs only when a caller
 * subscribes. Each observable emits the client's JSON response once and then completes.
 */
package app.device.api.impl;

import app.api.client.FitbitClient;
import app.api.client.RequestParams;
import app.device.api.DeviceBindApi;

import com.google.gson.JsonObject;

import rx.Observable;
import rx.Subscriber;

public class DeviceBindApiImpl implements DeviceBindApi {

    FitbitClient httpClient;

    public DeviceBindApiImpl(FitbitClient fitbitClient) {
        this.httpClient = fitbitClient;
    }

    /**
     * Sends only the device's MAC as the "mac" parameter, issued as a PUT to the delete URL. Any
     * exception from the client propagates out of call, so the subscriber never receives
     * onCompleted.
     */
    public Observable<JsonObject> deleteDevice(final String mac) {
        return Observable.create(new Observable.OnSubscribe<JsonObject>() {
            @Override public void call(Subscriber<? super JsonObject> subscriber) {
                RequestParams params = new RequestParams();
                params.put("mac", mac);

                subscriber.onNext(httpClient.put(deleteDeviceUrl, params));
                subscriber.onCompleted();
            }
        });
    }

    /**
     * POSTs the caller's parameters unchanged to the bind URL.
     */
    public Observable<JsonObject> bindDevice(final RequestParams params) {
        return Observable.create(new Observable.OnSubscribe<JsonObject>() {
            @Override public void call(Subscriber<? super JsonObject> subscriber) {
                subscriber.onNext(httpClient.post(bindDeviceUrl, params));
                subscriber.onCompleted();
            }
        });
    }
}
