/*
 * Constructing ApiModule creates a FitbitApiImpl around the shared FitbitClient instance.
 */
package app.service;

import app.api.client.FitbitClient;
import app.api.impl.FitbitApiImpl;

public class ApiModule {

    public ApiModule() {
        new FitbitApiImpl(FitbitClient.getInstance());
    }

}
