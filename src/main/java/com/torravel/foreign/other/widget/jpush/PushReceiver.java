/*
 * Handles JPush broadcasts: only custom messages lead to any action, and every other action is
 * just logged. A custom message that arrives while the app's package is not the top task is parsed
 * for a push_type. That type either turns on BLE debug logging or posts a system notification.
 * While the app is in front, the message goes to in-app listeners as a local broadcast instead.
 */
package com.torravel.foreign.other.widget.jpush;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.log.DebugLog;
import app.common.core.ui.notification.helper.NotificationHelper;
import app.prefs.PrefsManager;

import cn.jpush.android.api.JPushInterface;

import com.torravel.foreign.base.BleLogger;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

/**
 * 自定义接收器
 */
public class PushReceiver extends BroadcastReceiver {

    private void showNotification(Context context, Bundle bundle) {
        // The message text is passed as all three text arguments.
        String content = bundle.getString(JPushInterface.EXTRA_MESSAGE);
        NotificationHelper notificationHelper = new NotificationHelper(context);
        notificationHelper.show(content, content, content, 2);
    }

    /**
     * 发送应用内通知
     */
    private void broadcastNotice(Context context, Bundle bundle) {
        String message = bundle.getString(JPushInterface.EXTRA_MESSAGE);
        String extras = bundle.getString(JPushInterface.EXTRA_EXTRA);
        // Receivers registered with LocalBroadcastManager for the "notice" action get the raw
        // extras JSON under notice_flag and the message text under notice_flag_prompt.
        Intent msgIntent = new Intent("notice");
        msgIntent.putExtra("notice_flag", extras);
        msgIntent.putExtra("notice_flag_prompt", message);
        LocalBroadcastManager.getInstance(context).sendBroadcast(msgIntent);
    }
    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle bundle = intent.getExtras();
        if (JPushInterface.ACTION_REGISTRATION_ID.equals(intent.getAction())) {
            DebugLog.logDebug("JPush", new Object[]{"[MyReceiver] 接收Registration Id : " + bundle.getString(JPushInterface.EXTRA_REGISTRATION_ID)});
        } else if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {
            DebugLog.logDebug("JPush", new Object[]{"[MyReceiver] 接收到推送下来的自定义消息: " + bundle.getString(JPushInterface.EXTRA_MESSAGE) });
            DebugLog.logDebug("JPush", "应用进程为:"+ isAppForeground(context));
            if (!isAppForeground(context)) {
                // The extras must be a JSON object. A malformed one is caught below, where only
                // its stack trace is printed and nothing is shown. A message without push_type is
                // dropped silently.
                String extras = bundle.getString(JPushInterface.EXTRA_EXTRA);
                try {
                    JSONObject obj = new JSONObject(extras);
                    if (obj.has("push_type")) {
                        String type = obj.getString("push_type");

                        // The ble_debug type stores the enable flag with commit, which writes
                        // synchronously, so the flag is saved before onToggle runs. Any other
                        // push_type value becomes a system notification.
                        if (type.equals("ble_debug")) {
                            DebugLog.logDebug("JPush", "MyReceiver:", "上传日志");
                            PrefsManager.instanceOrNull().editConfig()
                                    .putBoolean("key_ble_debug_enable", true)
                                    .commit();

                            BleLogger.INSTANCE.onToggle();
                        } else {
                            showNotification(context, bundle);
                        }
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                broadcastNotice(context,bundle);
            }

        } else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent.getAction())) {
            DebugLog.logDebug("JPush", "[MyReceiver] 接收到推送下来的通知");
            DebugLog.logDebug("JPush", new Object[]{"[MyReceiver] 接收到推送下来的通知的ID: " + bundle.getInt(JPushInterface.EXTRA_NOTIFICATION_ID)});
        } else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
            DebugLog.logDebug("JPush", "[MyReceiver] 用户点击打开了通知");
        } else if (JPushInterface.ACTION_RICHPUSH_CALLBACK.equals(intent.getAction())) {
            DebugLog.logDebug("JPush", new Object[]{"[MyReceiver] 用户收到到RICH PUSH CALLBACK: " + bundle.getString(JPushInterface.EXTRA_EXTRA)});
        } else if (JPushInterface.ACTION_CONNECTION_CHANGE.equals(intent.getAction())) {
            // Defaults to false when the extra is absent.
            boolean connected = intent.getBooleanExtra(JPushInterface.EXTRA_CONNECTION_CHANGE, false);
            DebugLog.logDebug("JPush", new Object[]{"[MyReceiver]" + intent.getAction() + " connected state change to " + connected});
        } else {
            DebugLog.logDebug("JPush", new Object[]{"[MyReceiver] Unhandled intent - " + intent.getAction()});
        }
    }

    // 判断当前app是否处于前台状态
    public boolean isAppForeground(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Only the first running task is requested. The app counts as foreground when that task's
        // top activity belongs to this package, and a null or empty list counts as background.
        List<ActivityManager.RunningTaskInfo> taskInfos = am.getRunningTasks(1);
        if (taskInfos == null || taskInfos.isEmpty()) {
            return false;
        }
        ActivityManager.RunningTaskInfo RunningTaskInfo = taskInfos.get(0);
        String currentPackageName = RunningTaskInfo.topActivity.getPackageName();

        DebugLog.logDebug(context.getPackageName(), "currentPackageName ="+ currentPackageName + ",context.getClass().getName()="+context.getPackageName());
        if (!TextUtils.isEmpty(currentPackageName) && currentPackageName.equals(context.getPackageName())) {
            DebugLog.logDebug(context.getPackageName(), "处于前台");
            return true;
        } else {
            return false;
        }
    }
}
