package app.api.client;

/**
 * Values that every server call and log name carries: the app's version and name.
 */
public class CommonParams {

    /** versionName of the installed package; empty until the app has read it. */
    public static String appVersion = "";

    /** The app's label, used in log file names and texts that name the app. */
    public static String appName = "";
}
