/*
 * Runs queued background work that starts or stops the height scale BLE link through the shared
 * HeightScaleBleServiceManager. The start action reads a user and a scale from the intent extras
 * and passes them to connect, which aborts if either is missing. The disconnect action calls
 * shutdown, which tears the manager down.
 */
package com.dravanex.heightscale.ble;

import android.content.Intent;

import androidx.core.app.JobIntentService;

import sdk.ble.common.log.Logger;

import com.dravanex.scale.model.BleScale;
import com.dravanex.scale.model.BleUser;

public class HeightScaleBleService extends JobIntentService {


    @Override
    protected void onHandleWork(Intent intent) {
        Logger.e("HeightScaleBleService", "onHandleWork:" + intent.getAction());
        // An intent with no action, or with an action matching neither case, does nothing.
        if (intent.getAction() == null) return;
        String action = intent.getAction();
        switch (action) {
            case "ACTION_HEIGHT_SCALE_BLE_START_CONNECT":

                BleUser user = intent.getParcelableExtra("com.dravanex.scale.constant.EXTRA_USER");
                BleScale bleScale = intent.getParcelableExtra("com.dravanex.scale.constant.EXTRA_SCALE");
                HeightScaleBleServiceManager.getInstance(getApplicationContext())
                        .connect(getApplicationContext(), bleScale, user);

                break;

            case "ACTION_HEIGHT_SCALE_BLE_DISCONNECT":
                HeightScaleBleServiceManager.getInstance(getApplicationContext()).shutdown();
                break;
        }
    }
}
