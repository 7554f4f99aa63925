/*
 * Declares the app revision check address, built on CommonParams.baseUrl.
 */
package app.api;

import app.api.client.CommonParams;

public interface AppApi {

    String appRevisionPath = CommonParams.baseUrl + "apps/check_app_revision.json";
}
