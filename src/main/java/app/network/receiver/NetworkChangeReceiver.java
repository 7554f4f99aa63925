/*
 * Reacts to each connectivity broadcast. When the network is available, it rebuilds network
 * parameters from the active connection and applies them to the common host settings. If
 * UserManager also holds a current user, it then starts the measured-data sync with that user's
 * id.
 */
package app.network.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import app.api.client.CommonParams;
import app.api.client.network.NetworkParams;
import app.api2.VersionRepository;
import app.broadcast.MeasuredDataSync;
import app.prefs.PrefsManager;

import com.torravel.foreign.user.model.UserManager;

/**
 * 监听网络状态变化，网络连接后
 *  同步身体数据
 */
public class NetworkChangeReceiver extends BroadcastReceiver {

    UserManager currentUser = UserManager.INSTANCE;

    public NetworkChangeReceiver() {
        new VersionRepository();
        PrefsManager.instanceOrNull();
    }

    private void uploadIfConnected(Context context){
        if (CommonParams.isNetworkAvailable(context)) {

            // 现在有网了，上传一次
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkinfo = connectivityManager.getActiveNetworkInfo();
            NetworkParams networkParams = new NetworkParams(networkinfo);
            // This runs before the user check, so host parameters are refreshed even when nobody
            // is logged in.
            networkParams.applyTo(CommonParams.host);

            if( currentUser.getCurrentUser() == null ){
                return;
            }
            MeasuredDataSync.INSTANCE.start(context, currentUser.getCurrentUser().userId);
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        uploadIfConnected(context);
    }
}
