/*
 * Registers one notification channel when constructed (Android 8 and later) and posts
 * notifications on it; each one cancels itself on tap and opens the app's launch screen.
 */
package app.common.core.ui.notification.helper;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.etekcity.health.R;

/**
 * Posts the app's system notifications; tapping one opens the app.
 */
public class NotificationHelper {

    private static final String CHANNEL_ID = "app_notice";

    private final Context context;
    private final NotificationManager manager;

    public NotificationHelper(Context context) {
        // The application context is kept, so the helper holds no activity after that activity
        // closes.
        this.context = context.getApplicationContext();
        this.manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Channels exist only from API 26; before that, show builds without a channel id.
        if (Build.VERSION.SDK_INT >= 26) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    context.getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT));
        }
    }

    public void show(String title, String text, String ticker) {
        // Every call of this form uses id 1, so each one replaces the previous.
        show(title, text, ticker, 1);
    }

    /** Shows the notification under id; a later one with the same id replaces it. */
    public void show(String title, String text, String ticker, int id) {
        // Null when the package has no launch activity; the notification is then posted without a
        // tap action.
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Notification.Builder builder = Build.VERSION.SDK_INT >= 26
                ? new Notification.Builder(context, CHANNEL_ID) : new Notification.Builder(context);
        builder.setSmallIcon(android.R.drawable.ic_dialog_info)
                .setContentTitle(title)
                .setContentText(text)
                .setTicker(ticker)
                .setAutoCancel(true);
        if (launch != null) {
            // Using id as the request code keeps the PendingIntents of notifications with
            // different ids apart.
            builder.setContentIntent(PendingIntent.getActivity(context, id, launch, PendingIntent.FLAG_IMMUTABLE));
        }
        manager.notify(id, builder.build());
    }
}
