/*
 * Runs the version check from VersionRepository and acts on the result: non-null VersionData opens
 * UpgradeActivity, and null shows a version-is-latest toast. It is also a local BroadcastReceiver
 * for action_new_version, and each such broadcast sets the view's refreshing state from the
 * persistent key_new_version flag. attachView must run before registerReceiver, which needs the
 * view's context. release must come after registerReceiver, since it uses the manager that call
 * stores.
 */
package app.presenter;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.etekcity.health.R;
import com.torravel.foreign.base.LoadingSubscriber;
import com.torravel.foreign.base.marker.Cacheable;
import com.torravel.foreign.base.marker.Reloadable;
import com.torravel.foreign.base.marker.Selectable;
import com.torravel.foreign.main.model.VersionData;
import com.torravel.foreign.system.view.activity.UpgradeActivity;

import app.prefs.PrefsManager;
import app.api.error.ApiException;
import app.api.error.NetworkException;
import app.api2.VersionRepository;
import app.feedback.view.RefreshView;
import app.toast.ToastUtil;

public class VersionCheckPresenter extends BroadcastReceiver implements Cacheable, Reloadable, Selectable<RefreshView> {

    RefreshView view;

    /**
     * Null until registerReceiver runs.
     */
    LocalBroadcastManager localBroadcastManager;

    PrefsManager preferences = PrefsManager.instanceOrNull();

    VersionRepository versionRepository = new VersionRepository();

    public void attachView(RefreshView refreshView) {
        view = refreshView;
    }

    public void release() {
        localBroadcastManager.unregisterReceiver(this);
    }

    public void registerReceiver() {
        localBroadcastManager = LocalBroadcastManager.getInstance(view.getContext());
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("action_new_version");
        localBroadcastManager.registerReceiver(this, intentFilter);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // The flag defaults to false, which turns the refreshing state off.
        if (intent.getAction().equals("action_new_version"))
            view.setRefreshing(preferences.getBoolean("key_new_version", false, true));
    }

    public void load() {
        versionRepository.checkVersion().subscribe(new LoadingSubscriber<VersionData>() {
            @Override
            public void onNext(VersionData versionData) {
                // Null covers both the first check, while the update preference is unset, and
                // payloads that lack the version fields, since the repository maps both to null.
                if (versionData != null)
                    view.getContext().startActivity(UpgradeActivity.createIntent(view.getContext(), versionData));
                else
                    ToastUtil.showToast(view.getContext(), view.getContext().getResources().getString(R.string.version_is_latest));
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                // An ApiException is treated like having no update, with the same latest-version
                // toast as a null result; errors other than these two show nothing extra.
                if (e instanceof ApiException) {
                    ToastUtil.showToast(view.getContext(), view.getContext().getResources().getString(R.string.version_is_latest));
                } else if (e instanceof NetworkException) {
                    ToastUtil.showToast(view.getContext(), view.getContext().getString(R.string.network_bad));
                }
            }
        });
    }
}
