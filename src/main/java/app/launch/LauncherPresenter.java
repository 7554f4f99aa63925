/*
 * Decides which screen the launcher opens and then opens it. getContext builds an Observable that
 * reads the stored version code and the login state and turns them into one of four route codes.
 * That code is delayed by 300 ms, plus 2 s with the device logo shown when the current device has
 * one. It is then delivered on the main thread to routeAction, which builds the Intent, navigates
 * and finishes the view. The same call also starts the control-model fetch and a version check.
 * setView has to run before getContext, because the route action, createMainIntent and the logo
 * step all read view.
 */
package app.launch;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import com.torravel.foreign.base.LoadingSubscriber;
import com.torravel.foreign.base.marker.Cacheable;
import com.torravel.foreign.base.marker.Selectable;
import com.torravel.foreign.main.model.VersionData;
import com.torravel.foreign.main.view.activity.FirstLanguageChooseActivity;
import com.torravel.foreign.main.view.activity.FirstUnitChooseActivity;
import com.torravel.foreign.main.view.activity.MainActivity;
import com.torravel.foreign.measure.model.TorraVelDeviceModel;
import com.torravel.foreign.user.view.activity.LoginActivity;
import com.torravel.foreign.user.view.activity.UpdateWarnActivity;
import com.torravel.foreign.user.view.activity.WelcomeActivity;

import app.api.client.CommonParams;
import app.api2.VersionRepository;
import app.data.device.BleCase;
import app.data.repository.UserRepository;
import app.data.repository.UserTermsRepository;
import app.log.DebugLog;
import app.measure.db.ConfigSync;
import app.prefs.PrefsManager;
import app.settings.sync.LauncherView;
import app.text2.TextHelper;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

import java.util.Map;
import java.util.concurrent.TimeUnit;

public class LauncherPresenter implements Cacheable, Selectable<LauncherView> {

    // Route targets emitted by the version check
    private static final int UPGRADE_ACTIVITY = 0;
    /**
     * Route codes 0 to 3. routeAction switches on them, and any other value leaves it without an
     * Intent.
     */
    private static final int PAGE_VIEW_ACTIVITY = 1;
    private static final int MAIN_ACTIVITY = 2;
    private static final int FIRST_ACTIVITY = 3;

    PrefsManager prefs ;
    /**
     * Set by setView and read when a route is built, so it must be non-null before the route code
     * arrives.
     */
    LauncherView view;
    private VersionRepository versionService;
    BleCase deviceStore = new BleCase();
    private UserRepository userSession;

    public LauncherPresenter() {
        new Handler(Looper.myLooper());
        prefs = PrefsManager.instanceOrNull();
        versionService = new VersionRepository();
        userSession = new UserRepository();

    }

    /**
     * Runs on the main thread because of observeOn in getContext. It turns a route code into an
     * Intent, opens it and finishes the launcher. An unknown code throws a RuntimeException
     * instead of navigating.
     */
    Action1<Integer> routeAction = new Action1<Integer>() {
        @Override
        public void call(Integer integer) {
            Intent intent = null;
            switch (integer) {
                case FIRST_ACTIVITY:
                    DebugLog.logDebug("LauncherPresenterImpl", "FIRST_ACTIVITY");
                    // A language already picked (on the first-run screen or in the settings) leaves
                    // only the unit to choose.
                    if (PrefsManager.instanceOrNull().getBoolean("is_setting_language", false, true)) {
                        intent = FirstUnitChooseActivity.Companion.createIntent(view.getContext());
                    } else {
                        intent = FirstLanguageChooseActivity.createIntent(view.getContext());
                    }
                    break;

                case PAGE_VIEW_ACTIVITY:
                    DebugLog.logDebug("LauncherPresenterImpl", "PAGE_VIEW_ACTIVITY---LOGIN_ACTIVITY");
                    intent = WelcomeActivity.createIntent(view.getContext());
                    break;

                case MAIN_ACTIVITY:
                    DebugLog.logDebug("LauncherPresenterImpl", "PAGE_VIEW_ACTIVITY---MAIN_ACTIVITY");
                    intent = createMainIntent();
                    break;

                case UPGRADE_ACTIVITY:
                    // Upgrade path. If the delete-sql flag is set and the control version is still
                    // 36 (stored, or absent and so defaulting to 36), it is raised to 46. That way
                    // this branch runs only once.
                    SharedPreferences.Editor editor = prefs.editPersistent();
                    if (prefs.getBoolean("key_is_delete_sql", false, true) &&
                            prefs.getInt("key_control_version", 36,  true) == 36) {
                        editor.putInt("key_control_version", 46);
                        editor.apply();

                        // Removes every persisted key whose name contains either fragment,
                        // whatever text follows the fragment.
                        for (Map.Entry<String, ?> entry : prefs.getPersistentPrefs().getAll().entrySet()) {
                            if (entry.getKey().contains("key_sp_last_syn_time_") || entry.getKey().contains("key_sp_previous_time_")) {
                                editor.remove(entry.getKey());
                                editor.apply();
                            }
                        }
                        DebugLog.logDebug("LauncherPresenterImpl", "PAGE_VIEW_ACTIVITY---LoginActivity");
                        intent = LoginActivity.getClearUpgradeDataIntent(view.getContext());
                    } else {
                        // Storing the current app version here makes the next launch take the
                        // same-version branch in getContext instead of the upgrade one.
                        editor.putString("key_version_code", CommonParams.appVersion);
                        editor.remove("key_new_version");
                        editor.apply();
                        DebugLog.logDebug("LauncherPresenterImpl", "PAGE_VIEW_ACTIVITY---MainActivity");
                        intent = createMainIntent();
                    }
                    break;

            }

            // The Intent stays null only for a code outside 0 to 3. Each of the four cases assigns
            // one.
            if (intent != null) {
                DebugLog.logDebug("LauncherPresenterImpl",
                        "MainActivity--------" + MainActivity.class.getName());
                DebugLog.logDebug("LauncherPresenterImpl",
                        "class--------" + intent.getComponent().getClassName());
                view.navigateTo(intent);
                view.finish();
            } else {
                throw new RuntimeException("LauncherActivity中，参数错误，不知如何跳转");
            }


        }
    };

    /**
     * Shared by the MAIN_ACTIVITY route and the plain upgrade path. A local user who has agreed to
     * the terms goes to the main screen, and one who has not goes to the update warning. With no
     * local user, the tourist flag leads to the main screen and its absence leads to the welcome
     * screen.
     */
    private Intent createMainIntent() {
        Intent intent;
        if (userSession.hasLocalUser()) {
            if (UserTermsRepository.INSTANCE.isAgree()) {
                intent = MainActivity.createIntent(view.getContext()).putExtra("key_is_login", false);
            } else {
                intent = UpdateWarnActivity.newIntent(view.getContext(), UpdateWarnActivity.Companion.getTypeMain());
            }
        } else if (PrefsManager.instanceOrNull().getBoolean("key_is_tourist_enter", false, true)) {
            intent = MainActivity.createIntent(view.getContext()).putExtra("key_is_login", false);
        } else {
            intent = WelcomeActivity.createIntent(view.getContext());
        }
        return intent;
    }


    /**
     * Routing rules: no stored version code gives FIRST_ACTIVITY, and a stored code that differs
     * from the app version gives UPGRADE_ACTIVITY. For example, "2.1" stored against app version
     * "2.2" leads to UPGRADE_ACTIVITY. With matching versions, a local user with a session key
     * gives MAIN_ACTIVITY and one without a key gives PAGE_VIEW_ACTIVITY. With no local user it is
     * MAIN_ACTIVITY, unless the delete_account flag turns it into PAGE_VIEW_ACTIVITY.
     */
    @Override
    public void getContext() {

        Observable<Integer> versionOb = Observable.create(new Observable.OnSubscribe<Integer>() {
            @Override
            public void call(Subscriber<? super Integer> subscriber) {
                int value;
                String versionCode = prefs.getString("key_version_code", null,  true);
                // Runs when the route is subscribed, before the reads below, so they see the
                // repaired flags.
                userSession.fixMissingFlags();
                if (versionCode == null) {
                    value = PAGE_VIEW_ACTIVITY;
                    DebugLog.logBle(new Object[]{"LauncherPresenterImpl", "FIRST_ACTIVITY--KEY_VERSION_CODE:" + CommonParams.appVersion});
                    value = FIRST_ACTIVITY;
                } else if (!versionCode.equals(CommonParams.appVersion)) {
                    value = UPGRADE_ACTIVITY;
                } else {
                    String session = prefs.getString("session_key", null);
                    boolean isDeleteAccount = prefs.getBoolean("delete_account", false, true);
                    DebugLog.logDebug("LauncherPresenterImpl", "sessionKey:+ " + (session == null ? "null" : "***") + "   : 状态是 :" + userSession.hasLocalUser());

                    if (userSession.hasLocalUser()) {
                        if (session != null) {
                            value = MAIN_ACTIVITY;
                        } else {
                            value = PAGE_VIEW_ACTIVITY;
                        }
                    } else {
                        value = MAIN_ACTIVITY;
                        if (isDeleteAccount) {
                            value = PAGE_VIEW_ACTIVITY;
                        }
                    }
                }
                subscriber.onNext(value);
            }
        }).delay(300, TimeUnit.MILLISECONDS);

        // With a non-blank logo, the logo is shown about 300 ms after subscription and the route
        // follows about 2300 ms after. Without a device or logo, the route arrives after about 300
        // ms.
        final TorraVelDeviceModel device = deviceStore.getCurrentDevice();

        if (device != null && (TextHelper.isNotBlank(device.getLogo()))) {       //不为空
            versionOb = versionOb
                    .doOnNext(new Action1<Integer>() {
                        @Override
                        public void call(Integer integer) {
                            view.showMessage(device.getLogo());
                        }
                    })
                    .delay(2000L, TimeUnit.MILLISECONDS);
        }

        //进行路由跳转
        versionOb.observeOn(AndroidSchedulers.mainThread()).subscribe(routeAction);
        // the service's flags (stop server, limit login and register, closed beta) for the screens that read them
        ConfigSync.INSTANCE.fetchControlModel();

        // Runs alongside the routing. Its onNext only logs, so the version result does not change
        // the route chosen above.
        versionService.checkVersion().subscribe(new LoadingSubscriber<VersionData>() {
            @Override
            public void onNext(VersionData versionData) {
                DebugLog.logDebug("hr", "成功更新设备列表信息");
            }
        });

    }


    /**
     * Must be called before getContext.
     */
    @Override
    public void setView(LauncherView view) {
        this.view = view;
    }
}
