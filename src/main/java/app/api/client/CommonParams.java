package app.api.client;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import app.prefs.PrefsManager;

import java.net.URI;

/**
 * Values that every server call and log name carries: the app's version and name, the server
 * address, the session key and the language.
 */
public class CommonParams {

    /** versionName of the installed package; empty until the app has read it. */
    public static String appVersion = "";

    /** The app's label, used in log file names and texts that name the app. */
    public static String appName = "";

    /**
     * The server address, ending with a slash. It is one setting, the system property
     * app.server.url (the start and the tests point it at the stand-in on 127.0.0.1); without it,
     * the address the code names.
     */
    public static String baseUrl = withSlash(System.getProperty("app.server.url", "http://sit.api.example/"));

    /** The host name of baseUrl. */
    public static String host = URI.create(baseUrl).getHost();

    /** Language code sent with every request; see loadLanguage. */
    public static String language = "";

    private static String sessionKey;

    private static String withSlash(String url) {
        return url.endsWith("/") ? url : url + "/";
    }

    public static void setSessionKey(String key) {
        sessionKey = key;
    }

    /** The key set at sign-in, else the one stored by the last sign-in (null when signed out). */
    public static String getSessionKey() {
        if (sessionKey == null && PrefsManager.instanceOrNull() != null) {
            return PrefsManager.instanceOrNull().getString("session_key", null);
        }
        return sessionKey;
    }

    /** Reads the language the user chose (persistent sp_key_language). */
    public static void loadLanguage(PrefsManager prefs) {
        language = prefs.getString("sp_key_language", "", true);
    }

    public static PackageInfo getPackageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public static boolean isNetworkAvailable(Context context) {
        NetworkInfo info = activeNetwork(context);
        return info != null && info.isConnected();
    }

    public static boolean isWifi(Context context) {
        NetworkInfo info = activeNetwork(context);
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    private static NetworkInfo activeNetwork(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm == null ? null : cm.getActiveNetworkInfo();
    }
}
