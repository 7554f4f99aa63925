/*
 * Implements the revision-and-holiday interface; the constructor takes a client but stores
 * nothing.
 */
package app.device.api.impl;

import app.api.client.FitbitClient;
import app.device.api.RevisionHolidayApi;

public class RevisionHolidayApiImpl implements RevisionHolidayApi {

    public RevisionHolidayApiImpl(FitbitClient fitbitClient) {

    }

}
