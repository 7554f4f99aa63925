// Stand-in for JPush's cn.jpush.android.api.JPushInterface (a push service; its SDK is served by no reachable
// registry). No push server is reached, so the calls change nothing; the action and extra names are this
// stand-in's own, for the app's push receiver to match.
package cn.jpush.android.api;

import android.content.Context;

public class JPushInterface {
    public static final String ACTION_REGISTRATION_ID = "jpush.intent.REGISTRATION_ID";
    public static final String ACTION_MESSAGE_RECEIVED = "jpush.intent.MESSAGE_RECEIVED";
    public static final String ACTION_NOTIFICATION_RECEIVED = "jpush.intent.NOTIFICATION_RECEIVED";
    public static final String ACTION_NOTIFICATION_OPENED = "jpush.intent.NOTIFICATION_OPENED";
    public static final String ACTION_RICHPUSH_CALLBACK = "jpush.intent.RICHPUSH_CALLBACK";
    public static final String ACTION_CONNECTION_CHANGE = "jpush.intent.CONNECTION_CHANGE";
    public static final String EXTRA_REGISTRATION_ID = "jpush.extra.REGISTRATION_ID";
    public static final String EXTRA_MESSAGE = "jpush.extra.MESSAGE";
    public static final String EXTRA_EXTRA = "jpush.extra.EXTRA";
    public static final String EXTRA_NOTIFICATION_ID = "jpush.extra.NOTIFICATION_ID";
    public static final String EXTRA_CONNECTION_CHANGE = "jpush.extra.CONNECTION_CHANGE";

    public static void stopPush(Context context) {
    }

    public static void resumePush(Context context) {
    }

    /** sequence identifies the request; the alias names this user's device. */
    public static void setAlias(Context context, int sequence, String alias) {
    }

    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }
}
