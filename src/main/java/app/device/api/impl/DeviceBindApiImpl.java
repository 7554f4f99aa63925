package app.device.api.impl;

import app.api.client.FitbitClient;
import app.api.client.RequestParams;
import app.device.api.DeviceBindApi;

import com.google.gson.JsonObject;

import h.e_2;
import h.k;

public class DeviceBindApiImpl implements DeviceBindApi {

    FitbitClient httpClient;

    public DeviceBindApiImpl(FitbitClient fitbitClient) {
        this.httpClient = fitbitClient;
    }

    /**
     * The PUT with "mac" runs inside call(), not when deleteDevice is invoked. It runs again each
     * time call() is run.
     */
    public e_2<JsonObject> deleteDevice(final String mac) {
        return e_2.a(new e_2.a_2<JsonObject>() {
            @Override public void call(k<? super JsonObject> subscriber) {
                RequestParams params = new RequestParams();
                params.put("mac", mac);

                subscriber.a(httpClient.put(deleteDeviceUrl, params));
                subscriber.c();
            }
        });
    }

    /**
     * params is captured by reference, so changes made to it before call() runs are what gets
     * posted.
     */
    public e_2<JsonObject> bindDevice(final RequestParams params) {
        return e_2.a(new e_2.a_2<JsonObject>() {
            @Override public void call(k<? super JsonObject> subscriber) {
                subscriber.a(httpClient.post(bindDeviceUrl, params));
                subscriber.c();
            }
        });
    }
}
