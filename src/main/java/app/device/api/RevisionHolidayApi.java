package app.device.api;

import app.api.client.CommonParams;

public interface RevisionHolidayApi {

    /**
     * Implicitly public static final, so initialize() runs once, when the interface is
     * initialized.
     */
    boolean initialized = initialize();

    // The URL is built but not kept.
    private static boolean initialize() {
        String getRevisionHolidayUrl = CommonParams.baseUrl + "commons/get_revision_and_holiday.json";
        return true;
    }

}
