package com.torravel.foreign.base;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;

import com.torravel.foreign.user.model.UserManager;
import com.torravel.foreign.user.widget.LoadingDialog;

import java.util.Stack;

import app.api.client.CommonParams;
import app.db.DbManager;
import app.feedback.view.ThemeColorView;
import app.log.DebugLog;
import app.prefs.PrefsManager;

/**
 * The application: sets up the preferences, debug logging and theme colours the screens read, keeps
 * the open activities, and owns the receiver that handles the logout broadcasts.
 */
public class BaseApplication extends Application {

    public static Context appContext;
    /** Set while a stop-service or closed-beta screen is shown, so it opens only once. */
    public static boolean isInBackground;
    /** The activities that are created and not yet destroyed, oldest first. */
    public static final Stack<Activity> activityStack = new Stack<>();

    private int themeColor;
    private int reverseThemeColor;
    private BroadcastReceiver logoutReceiver;
    private LoadingDialog loadingView;

    public static Context getAppContext() {
        return appContext;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        appContext = getApplicationContext();
        PrefsManager.getInstance(this);
        DebugLog.init(this);
        // BLE lines go to the BLE log; Fitbit and Google Fit lines to the fitness log.
        DebugLog.setBleListener(BleLogger.INSTANCE);
        DebugLog.setFitbitListener(FitbitLogger.INSTANCE);
        DebugLog.setGoogleFitListener(FitbitLogger.INSTANCE);
        DbManager.INSTANCE.initDatabase(this);
        updateReverseThemeColor();
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                activityStack.push(activity);
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                activityStack.remove(activity);
            }

            @Override public void onActivityStarted(Activity activity) { }
            @Override public void onActivityResumed(Activity activity) { }
            @Override public void onActivityPaused(Activity activity) { }
            @Override public void onActivityStopped(Activity activity) { }
            @Override public void onActivitySaveInstanceState(Activity activity, Bundle outState) { }
        });
    }

    /** Reloads the theme colour the user picked (persistent "theme_color") and its inverse. */
    public void updateReverseThemeColor() {
        themeColor = PrefsManager.instanceOrNull().getInt("theme_color", ThemeColorView.colorGreen, true);
        reverseThemeColor = Color.rgb(255 - Color.red(themeColor), 255 - Color.green(themeColor),
                255 - Color.blue(themeColor));
    }

    public int getThemeColor() {
        return themeColor;
    }

    public int getReverseThemeColor() {
        return reverseThemeColor;
    }

    /** The loading dialog the screens share; they refresh or dismiss it when they come back. */
    public LoadingDialog getLoadingView() {
        if (loadingView == null) {
            loadingView = new LoadingDialog(this);
        }
        return loadingView;
    }

    public String getSessionKey() {
        return PrefsManager.instanceOrNull().getString("session_key", null);
    }

    /**
     * The receiver that screens register for the logout actions. It clears the session and the
     * current user and restarts the app through its launch intent, which picks the next screen.
     */
    public BroadcastReceiver getLogoutReceiver() {
        if (logoutReceiver == null) {
            logoutReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    logout(intent.getAction());
                }
            };
        }
        return logoutReceiver;
    }

    private void logout(String action) {
        PrefsManager prefs = PrefsManager.instanceOrNull();
        prefs.editConfig().remove("session_key").commit();
        CommonParams.setSessionKey(null);
        UserManager.INSTANCE.clear();
        // The tourist variants tell whether the user may go on as a tourist after the logout.
        if ("action_logout_type_has_tourist".equals(action)) {
            prefs.editPersistent().putBoolean("key_is_tourist_enter", true).commit();
        } else if ("action_logout_type_no_tourist".equals(action)) {
            prefs.editPersistent().putBoolean("key_is_tourist_enter", false).commit();
        }
        Intent start = getPackageManager().getLaunchIntentForPackage(getPackageName());
        start.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(start);
    }
}
