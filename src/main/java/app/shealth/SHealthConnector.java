package app.shealth;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.util.Log;

import app.log.DebugLog;
import app.prefs.PrefsManager;
import app.toast.ToastUtil;

import com.etekcity.health.R;
import com.samsung.android.sdk.healthdata.HealthDevice;
import com.samsung.android.sdk.healthdata.HealthPermissionManager;
import com.samsung.android.sdk.healthdata.HealthResultHolder;
import com.samsung.android.sdk.healthdata.HealthConnectionErrorResult;
import com.samsung.android.sdk.healthdata.HealthDataService;
import com.samsung.android.sdk.healthdata.HealthDataStore;
import com.samsung.android.sdk.healthdata.HealthDeviceManager;

import java.lang.ref.WeakReference;
import java.util.Map;
import java.util.Set;

/**
 * Connects to Samsung Health and requests the permissions this application needs.
 */
public class SHealthConnector {
    private Activity activity;
    private WeakReference<Activity> activityRef;
    public HealthDataStore connection;
    /**
     * Must be set before setConnectionListener, which only opens the connection when this set is
     * non-empty.
     */
    private Set<HealthPermissionManager.PermissionKey> permissionKeys;

    private boolean stopped; // 是否暂停同步

    /**
     * Called from every connection and permission callback without a null check, so it must be set
     * before any callback arrives.
     */
    private ConnectionListener statusListener;
    protected SHealthDataUtil dataSync;

    private final HealthResultHolder.ResultListener<HealthPermissionManager.PermissionResult> permissionListener = new HealthResultHolder.ResultListener<HealthPermissionManager.PermissionResult>() {

        @Override
        public void onResult(HealthPermissionManager.PermissionResult result) {
            // A single denied key is enough to count the whole request as refused.
            Map<HealthPermissionManager.PermissionKey, Boolean> resultMap = result.getResultMap();

            // Show a permission dialog if permission is not acquired
            if (resultMap.values().contains(Boolean.FALSE)) {
                showPermissionDeniedDialog();
            } else {
                statusListener.onConnectionChanged(true);
            }
        }
    };

    /**
     * Constructor for the SHealthConnector
     * @param activity Instance of a {@link android.app.Activity}
     */
    public SHealthConnector(Activity activity){
        // The activity is then held strongly for the life of this object. When it is null, no
        // connection is created and connection stays null.
        this.activityRef = new WeakReference<>(activity);
        this.activity = activityRef.get();

        if (this.activity == null)
            return;

        initConnection(this.activity);
    }

    /**
     * Creates the connection to the Health Data Store.
     * On failure an error dialog is shown, on disconnection it reconnects
     * unless stopped, and on connection the permissions are checked.
     */
    private void connect() {
        // This only builds the connection object. connection.connectService() is called from
        // setConnectionListener and again after a disconnect.
        connection = new HealthDataStore(activity, new HealthDataStore.ConnectionListener() {
            @Override
            public void onConnectionFailed(HealthConnectionErrorResult error) { // Connection failed
                Log.d("SHealth", "error:" + error.getErrorCode());
                showErrorDialog(error);
                statusListener.onConnectionChanged(false);
            }

            @Override
            public void onDisconnected() {
                Log.d("SHealth", "onDisconnected()");
                statusListener.onConnectionChanged(false);
                // Reconnects after every disconnect unless the activity is finishing or
                // disconnect() has set stopped.
                if (!activity.isFinishing() && !stopped) {
                    Log.d("SHealth", "onDisconnected:重连");
                    connection.connectService();
                }
            }

            @Override
            public void onConnected() {
                Log.d("SHealth", "onConnected"+hasPermissions());
                if (hasPermissions()) {
                    // The local device is fetched on each connect and handed to dataSync, if set,
                    // before listeners hear true.
                    HealthDevice healthDevice = new HealthDeviceManager(connection).getLocalDevice();
                    if (dataSync != null)
                        dataSync.setDevice(healthDevice);
                    statusListener.onConnectionChanged(true);
                } else {
                    statusListener.onConnectionChanged(false);
                    // After disconnect(), the permission UI is not opened again.
                    if (!stopped) {
                        requestPermissions();
                    }
                }
            }
        });
    }

    /**
     * Any exception counts as missing permission, so callers never see it.
     */
    private boolean hasPermissions() {
        boolean isPermissionsDenied;
        HealthPermissionManager pmsManager = new HealthPermissionManager(connection);
        try {
            // Check whether the permissions that this application needs are acquired
            Map<HealthPermissionManager.PermissionKey, Boolean> resultMap =
                    pmsManager.isPermissionAcquired(permissionKeys);
            isPermissionsDenied = resultMap.values().contains(Boolean.FALSE);
        } catch (Exception e) {
            Log.e("SHealth", "Permission request fails.", e);
            return false;
        }
        return !isPermissionsDenied;
    }

    private void showPermissionDeniedDialog() {
        // A dialog cannot be shown for a finishing activity.
        if (activity.isFinishing())
            return;

        new AlertDialog.Builder(activity)
                .setTitle(R.string.notice)
                .setMessage(R.string.msg_perm_acquired)
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // OK reopens the permission UI. Cancel disconnects, which also stops
                        // automatic reconnects.
                        requestPermissions();
                    }
                }).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                disconnect();
            }
        }).show();
    }

    /**
     * Request the permission for Samsung Health data
     */
    public void requestPermissions() {
        // Show user permission UI for allowing user to change options
        HealthPermissionManager pmsManager = new HealthPermissionManager(connection);
        try {
            pmsManager.requestPermissions(permissionKeys, activity).setResultListener(permissionListener);

        } catch (Exception e) {
            // On failure the sync switch pref is turned off with apply(), which writes
            // asynchronously.
            ToastUtil.showToast(activity, activity.getString(R.string.connect_shealth_error));
            PrefsManager.instanceOrNull().editConfig().putBoolean("sHealth_switch", false).apply();
            Log.e("SHealth", "Permission setting fails.", e);
        }
    }

    private void initConnection(Activity activity) {
        HealthDataService service = new HealthDataService();
        // The connection object exists before service.a runs. A failure there is only printed and
        // still leaves connection set.
        connect();
        try {
            service.initialize(activity);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets a ConnectionListener to receive callbacks when the connection status
     * changes or requested permission responses are ready
     * @param listener an instance of SHealthConnector.ConnectionListener
     */
    public void setConnectionListener(ConnectionListener listener) {
        this.statusListener = listener;
        // Clears stopped so that a later disconnect reconnects again.
        stopped = false;
        if (permissionKeys != null && permissionKeys.size() > 0)
            connection.connectService();
    }

    public void disconnect() {
        // Set before closing so that a disconnect callback arriving afterwards does not reconnect.
        stopped = true;
        if (connection != null)
            connection.disconnectService();
    }

    public void setDataSync(SHealthDataUtil dataSync) {
        this.dataSync = dataSync;
    }

    public void setPermissionKeys(Set<HealthPermissionManager.PermissionKey> permissionKeys) {
        this.permissionKeys = permissionKeys;
    }

    /**
     * Creates an dialog which displays the error message from some connection error.
     * An attempt to resolve the error will be made if there is a resolution.
     * @param error Error returned from attempt to connect
     */
    private void showErrorDialog(final HealthConnectionErrorResult error) {
        if (activity.isFinishing())
            return;

        AlertDialog.Builder alert = new AlertDialog.Builder(activity);
        if (error.hasResolution()) {
            // Codes 2, 4, 6 and 9 each get their own message, and any other code gets a generic
            // one.
            switch(error.getErrorCode()) {
                case 2:
                    alert.setMessage(R.string.msg_req_install);
                    break;
                case 4:
                    alert.setMessage(R.string.msg_req_upgrade);
                    break;
                case 6:
                    alert.setMessage(R.string.msg_req_enable);
                    break;
                case 9: {
                    alert.setMessage(R.string.msg_req_agree);
                    break;
                }
                default:
                    alert.setMessage(R.string.msg_req_available);
                    break;
            }
        } else {
            alert.setMessage(R.string.msg_conn_not_available);
        }

        alert.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                // When error.hasResolution() is true, OK hands the error to error.resolve(activity), and failures
                // there are only logged.
                if (error.hasResolution()) {
                    try {
                        error.resolve(activity);
                    } catch (Exception e) {
                        DebugLog.logBle("SHealth", e.getLocalizedMessage());
                        e.printStackTrace();
                    }
                } else {
                    ToastUtil.showToast(activity, activity.getString(R.string.connect_shealth_error));
                }
            }

        });

        if (error.hasResolution()) {
            // Turns the sync switch pref off with commit(), which writes synchronously before the
            // dialog shows.
            PrefsManager.instanceOrNull().editConfig().putBoolean("sHealth_switch", false).commit();
            alert.setNegativeButton(R.string.cancel, null);
        }
        alert.show();
    }

    public interface ConnectionListener {
        public void onConnectionChanged(boolean isOn);
    }

}
