/*
 * Runs queued background work that starts or stops the food broadcast connection through the
 * shared FoodBroadcastManager. The start action passes on a boolean extra that is false when
 * absent.
 */
package com.dravanex.scale.measure.broadcast;

import android.content.Intent;

import androidx.core.app.JobIntentService;

import sdk.ble.common.log.Logger;

public class ScaleFoodBroadcastService extends JobIntentService {
    private static final String TAG = ScaleFoodBroadcastService.class.getSimpleName();

    @Override
    protected void onHandleWork(Intent intent) {
        Logger.e(TAG, "onHandleWork:" + intent.getAction());
        // An intent with no action, or with any other action, does nothing.
        if (intent.getAction() == null) return;
        String action = intent.getAction();
        switch (action) {
            case "ACTION_FOOD_BROADCAST_START_CONNECT":
                boolean useDouble = intent.getBooleanExtra("EXTRA_USE_DOUBLE_FUNTION", false);
                FoodBroadcastManager.getInstance(getApplicationContext()).startConnect(useDouble);
                break;
            case "ACTION_FOOD_BROADCAST_DISCONNECT":
                FoodBroadcastManager.getInstance(this.getApplicationContext()).disconnect();
                break;
        }
    }

}
