/*
 * Presenter of the main screen. checkAccountStatus reads server-control flags from preferences. It
 * opens the withdrawal screen for a stopped service, schedules a logout for a limited login, and
 * shows the closed-beta notice to a logged-in beta user. register, called after setView,
 * re-registers two local broadcast receivers, marks guest entry, syncs the area-based measure
 * method and starts a version check. getContext unregisters both receivers.
 */
package app.launch;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import cn.jpush.android.api.JPushInterface;

import com.torravel.foreign.base.BaseApplication;
import com.torravel.foreign.base.LoadingSubscriber;
import com.torravel.foreign.base.marker.Cacheable;
import com.torravel.foreign.base.marker.Reloadable;
import com.torravel.foreign.base.marker.Selectable;
import com.torravel.foreign.main.model.VersionData;
import com.torravel.foreign.user.model.UserManager;
import com.torravel.foreign.user.view.activity.WithdrawalActivity;

import app.area.AreaResult;
import app.area.AreaService;
import app.api2.VersionRepository;
import app.cache.ACache;
import app.data.repository.UserRepository;
import app.fitbit.FitbitHelper;
import app.measure.db.ConfigSync;
import app.prefs.PrefsManager;
import app.settings.sync.MainView;

import android.content.SharedPreferences;

public class MainPresenter implements Reloadable, Selectable<MainView>, Cacheable {
    /**
     * Set by setView. register returns early while it is null, but the other methods use it
     * without a check.
     */
    private MainView view;
    private VersionRepository versionService = new VersionRepository();
    private UserRepository userSession = new UserRepository();

    /**
     * Bound to the looper of the thread that builds the presenter, and used for the delayed
     * logout.
     */
    private Handler handler = new Handler(Looper.myLooper());
    private RedDogReceiver redDogReceiver;
    /**
     * Assigned in register before either receiver, so getContext only touches it once a receiver
     * exists.
     */
    private LocalBroadcastManager broadcastManager;
    private BroadcastReceiver appReceiver;

    /**
     * Checks run in order. A stopped service opens its screen and ends the call, and setting
     * isInBackground keeps repeat calls from reopening that screen while the flag stays true. For
     * example, with the stop flag on and isInBackground false, the screen opens once, and a second
     * call falls through to the later checks.
     */
    @Override
    public void checkAccountStatus() {
        boolean isStop = PrefsManager.instanceOrNull().getBoolean("key_stop_server_flag", false, true);
        if (isStop && !BaseApplication.isInBackground) {
            BaseApplication.isInBackground = true;
            view.getContext().startActivity(WithdrawalActivity.intent(view.getContext(), "type_stop_server"));
            return;
        }

        boolean isLimitSer = PrefsManager.instanceOrNull().getBoolean("key_limit_login_flag", false, true);
        boolean isForeverStop = PrefsManager.instanceOrNull().getBoolean("key_forever_stop_server_flag", false, true);
        // A limited login that is not a permanent stop logs out after 2 s. The checks below still
        // run meanwhile.
        if (isLimitSer && !isForeverStop) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    logout();
                }
            }, 2000);
        }
        // Guests stop here, so the beta check only applies to a local user.
        if (!userSession.hasLocalUser()) {
            return;
        }
        ConfigSync.INSTANCE.observeBetaUser().subscribe(new LoadingSubscriber<Boolean>() {
            @Override
            public void onNext(Boolean isBetaUser) {
                super.onNext(isBetaUser);
                boolean isAllowBetaTest = PrefsManager.instanceOrNull().getBoolean("key_allow_beta_test_flag", false, true);
                // The close key includes the master user's id, so the beta dismissal is stored
                // separately for each user.
                boolean isCloseBetaTest = PrefsManager.instanceOrNull().getBoolean("key_close_allow_beta_test" + UserManager.INSTANCE.getMasterUser().userId, false, true);
                if (isBetaUser && isAllowBetaTest && !isCloseBetaTest && !isForeverStop) {
                    view.getContext().startActivity(WithdrawalActivity.intent(view.getContext(), "type_closed_beta"));
                }
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
            }
        });

    }


    /**
     * 退出登录
     */
    private void logout() {
        // Revokes Fitbit authorization, stops push and drops the cached user list. It then
        // broadcasts the logout action, which the application's receiver registered in register
        // handles.
        FitbitHelper.INSTANCE.revokeAuthorization(null);
        JPushInterface.stopPush(view.getContext().getApplicationContext());
        ACache.getInstance(view.getContext()).remove("key_cache_user_list");
        Intent intent = new Intent();
        intent.setAction("kit_new_action_user_logout");
        LocalBroadcastManager.getInstance(view.getContext()).sendBroadcast(intent);
    }

    /**
     * Unregisters both receivers. It does nothing before the first register, while both fields are
     * still null.
     */
    @Override
    public void getContext() {
        if (appReceiver != null) {
            broadcastManager.unregisterReceiver(appReceiver);
        }

        if (redDogReceiver != null) {
            broadcastManager.unregisterReceiver(redDogReceiver);
        }
    }

    public void register() {
        if (view == null) {
            return;
        }
        // Set before getContext runs, because getContext unregisters through it.
        broadcastManager = LocalBroadcastManager.getInstance(view.getContext());
        // register() runs again on each resume: the receivers of the last call go first
        getContext();
        redDogReceiver = new RedDogReceiver();
        IntentFilter intentFilter = new IntentFilter("action_red_dog");
        broadcastManager.registerReceiver(redDogReceiver, intentFilter);

        // The logout receiver comes from the application, so this presenter and the main screen
        // share the same receiver instance.
        appReceiver = ((BaseApplication) view.getContext().getApplicationContext()).getLogoutReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("kit_new_action_user_logout");

        filter.addAction("action_logout_type_no_tourist");
        filter.addAction("action_logout_type_has_tourist");
        // the main screen registered the same receiver: it is handled once
        broadcastManager.unregisterReceiver(appReceiver);
        broadcastManager.registerReceiver(appReceiver, filter);

        // commit writes the guest flag synchronously. The launcher's createMainIntent reads it on
        // later starts to open the main screen for a guest.
        if (!userSession.hasLocalUser()) {
            PrefsManager.instanceOrNull().editPersistent().putBoolean("key_is_tourist_enter", true).commit();
        }

        // The area name comes from persisted prefs and defaults to an empty string.
        // syncMeasureMethod returns at once for guests.
        syncMeasureMethod(PrefsManager.instanceOrNull().getString("sp_key_system_area", "", true));
        versionService.checkVersion().subscribe(new LoadingSubscriber<VersionData>() {
            @Override
            public void onError(Throwable e) {
                super.onError(e);
            }

            @Override
            public void onNext(VersionData versionData) {

            }
        });
    }

    @Override
    public void setView(MainView view) {
        this.view = view;
    }


    /**
     * Sends the area to the service. Only a successful result overwrites measure_method in the
     * config prefs, so an error or an unsuccessful result keeps the previous value.
     */
    public void syncMeasureMethod(String areaName) {
        if (!userSession.hasLocalUser()) {
            return;
        }

        AreaService.INSTANCE.setAreaCode(areaName).subscribe(new LoadingSubscriber<AreaResult>() {
            @Override
            public void onNext(AreaResult areaResult) {
                super.onNext(areaResult);
                if (areaResult.isSuccess()) {
                    SharedPreferences.Editor cfgEditor = PrefsManager.instanceOrNull().editConfig();
                    cfgEditor.putInt("measure_method", areaResult.getMethod());
                    cfgEditor.apply();
                }
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
            }
        });
    }


    /**
     * Forwards the red-dot flag to the view's loading state. A missing extra counts as false.
     */
    public class RedDogReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            boolean limitLoginFlag = intent.getBooleanExtra("key_red_dog_flag", false);
            view.setLoading(limitLoginFlag);
        }
    }

}
