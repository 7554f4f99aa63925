/*
 * Main screen with three tabs (measure, chart, mine) that also wires app-wide listeners while a
 * user is signed in. initViews first checks for a current user; if there is none, it broadcasts
 * logout and stops. Otherwise it builds the tabs, starts the presenter, sets the push alias and
 * registers the notice, fitness and network receivers, which onDestroy later removes. The fitness
 * receiver turns failure broadcasts into a switched-off setting plus a reconnect dialog, and
 * onActivityResult feeds it when request 11 does not return OK. onNewIntent lets other screens
 * jump to a tab or rebuild the tabs.
 */
package com.torravel.foreign.main.view.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import butterknife.BindView;

import cn.jpush.android.api.JPushInterface;

import app.broadcast.MeasuredDataSync;
import app.chart.click.ChartFragment;
import app.data.repository.UserRepository;
import app.cache.ACache;
import app.log.DebugLog;
import app.prefs.PrefsManager;
import app.launch.MainPresenter;
import app.network.receiver.NetworkChangeReceiver;
import app.settings.sync.MainView;
import app.data.device.BleCase;
import app.measure.newmeasure.NewMeasureFragment;
import app.mine.view.MineFragment;
import app.googlefit.GoogleFitManager;
import app.analytics.Analytics;

import com.etekcity.health.R;
import com.torravel.foreign.base.BaseApplication;
import com.torravel.foreign.base.BaseMvpFragment;
import com.torravel.foreign.base.BleLogger;
import com.torravel.foreign.base.activity.TabActivity;
import com.torravel.foreign.main.widget.MainTabHost;
import com.torravel.foreign.other.widget.dialog.FitConnectDialog;
import com.torravel.foreign.user.model.UserManager;
import com.torravel.foreign.user.view.activity.RequestActivity;
import com.torravel.foreign.user.view.activity.UserEditActivity;
import com.dravanex.qnble.scanner.BleScanService;
import com.tencent.bugly.crashreport.CrashReport;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *
 * 首页
 */
public class MainActivity extends TabActivity implements MainView {

    /**
     * Shared logout receiver owned by the application, not by this activity.
     */
    BroadcastReceiver logoutReceiver;

    @BindView(R.id.mainTabHost)
    public MainTabHost mainTabHost;

    UserManager userModel = UserManager.INSTANCE;

    PrefsManager spHelper = PrefsManager.instanceOrNull();
    LocalBroadcastManager localBroadcastManager;

    NetworkChangeReceiver networkReceiver = new NetworkChangeReceiver();

    MainPresenter presenter = new MainPresenter();

    private UserRepository userRepository = new UserRepository();

    private NoticeReceiver noticeReceiver;
    private BroadcastReceiver fitnessReceiver;
    private FitConnectDialog fitbitDialog;
    private FitConnectDialog googleFitDialog;

    /**
     * The fitness receiver is built here rather than in initViews, so it is never null when
     * registered or unregistered. An absent switch extra counts as false, so a bare failure
     * broadcast still turns the setting off.
     */
    public MainActivity() {
        new BleCase();
        // 处理Fitbit与Google Fit连接失败的广播
        fitnessReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent.getAction().equalsIgnoreCase("DEAL_FITBIT_ACTION")) {
                    DebugLog.logDebug("mainActivity", "fitbit请求失败");
                    if (!intent.getBooleanExtra("DEAL_FITBIT_SWITCH", false)) {
                        // Turns the switch off and clears the stored access token, saved
                        // synchronously with commit(), before asking the user to reconnect.
                        SharedPreferences.Editor editor = PrefsManager.instanceOrNull().editConfig();
                        editor.putBoolean("fit_bit_switch", false);
                        editor.putString("fit_bit_access_token", "");
                        editor.commit();
                        // Each dialog is created once and reused, and the isShowing check stops a
                        // second copy stacking up when failures repeat.
                        if (fitbitDialog == null) {
                            fitbitDialog = new FitConnectDialog(MainActivity.this, getThemeColor(), MainActivity.this, true);
                        }
                        if (!fitbitDialog.isShowing()) {
                            fitbitDialog.show();
                        }
                    }
                } else if (intent.getAction().equalsIgnoreCase("DEAL_GOOGLE_ACTION")) {
                    DebugLog.logDebug("mainActivity", "googlefit连接失败");
                    if (!intent.getBooleanExtra("DEAL_GOOGLE_SWITCH", false)) {
                        // Unlike the first branch, only the switch is cleared here and the save is
                        // asynchronous.
                        SharedPreferences.Editor editor = PrefsManager.instanceOrNull().editConfig();
                        editor.putBoolean("google_fit_switch", false);
                        editor.apply();
                        if (googleFitDialog == null) {
                            googleFitDialog = new FitConnectDialog(MainActivity.this, getThemeColor(), MainActivity.this, false);
                        }
                        if (!googleFitDialog.isShowing()) {
                            googleFitDialog.show();
                        }
                    }
                } else if (intent.getAction().equalsIgnoreCase(MeasuredDataSync.getActionUpdateError())) {
                    DebugLog.logDebug("MainActivity", "ACTION_MEASURED_DATA_UPDATE_ERROR");
                }
            }
        };
    }

    //初始化三个标签页的fragment
    private BaseMvpFragment[] createTabFragments() {
        // The array order defines the tab indexes used by selectTab and key_tab_index: 0 is
        // measure, 1 is chart and 2 is mine. Each call returns fresh fragment instances.
        return new BaseMvpFragment[]{
                new NewMeasureFragment(),
                new ChartFragment(),
                new MineFragment()};
    }

    @Override
    protected int getLayoutId() {
        return R.layout.main_activity;
    }

    @Override
    protected void initViews() {
        logoutReceiver = ( (BaseApplication)getApplicationContext() ).getLogoutReceiver();
        userModel.reloadUser();
        //注册广播
        localBroadcastManager = LocalBroadcastManager.getInstance(this.getContext().getApplicationContext());

        IntentFilter filter = new IntentFilter();
        filter.addAction("kit_new_action_user_logout");
        filter.addAction("action_logout_type_no_tourist");
        filter.addAction("action_logout_type_has_tourist");

        // 增加用户注销监听
        localBroadcastManager.unregisterReceiver(logoutReceiver);
        // Unregistering first is a no-op when the receiver was not registered. It keeps the shared
        // receiver from being registered twice when this activity is created again.
        localBroadcastManager.registerReceiver(logoutReceiver, filter);

        // Without a current user nothing else is set up. The cached user list is dropped and
        // logout is broadcast, first plainly and then with key_other_login set. The method then
        // returns before the tabs, the presenter or the other receivers exist.
        if (userModel == null || userModel.getCurrentUser() == null) {
            //用户为空，返回登录界面
            ACache.getInstance(this).remove("key_cache_user_list");
            // 发送广播
            localBroadcastManager.sendBroadcast(new Intent("kit_new_action_user_logout"));

            DebugLog.logBle("当前用户为空，需要返回登陆界面");

            Intent intent = new Intent("kit_new_action_user_logout");
            intent.putExtra("key_other_login", true);
            LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
            return;
        }
        // 如果当前用户为游客，需要跳转编辑游客界面
        if (userModel.getCurrentUser().isDefaultHeight()) {
            // A user whose height is still the default is sent to the edit screen, but setup here
            // continues underneath it.
            startActivity(UserEditActivity.newIntent(MainActivity.this, 0, true));
        }

        //发送bugly的userId
        CrashReport.setUserId( userModel.getMasterLoginName() );
        //监听tab
        mainTabHost.setTabListener( this );
        //用户配置信息
        mainTabHost.setSpHelper( spHelper );
        //选中的页面
        selectTab( 0 );

        // The view is set before register and checkAccountStatus, so presenter callbacks such as
        // setLoading can reach it.
        presenter.setView( this );
        presenter.register();

        presenter.checkAccountStatus();

        // onDestroy dismisses this dialog when the screen goes away.
        getLoadingDialog().show();

        //恢复推送
        JPushInterface.resumePush( getApplicationContext() );
        //尝试每次都设定
        if ( userRepository.hasLocalUser() && userModel.getMasterUser() != null ) {
            // The alias is the master user's numeric id as text, and it is set on every start
            // whether or not it changed.
            long curId = userModel.getMasterUser().userId;
            JPushInterface.setAlias( getApplicationContext(), 1, "" + curId );
            DebugLog.logDebug( "MainActivity", "极光推送设置别名:" + curId );
        }
        spHelper.editPersistent().putBoolean( "delete_account", false ).commit();
        removeAllFragments();

        //开启分析
        Analytics.setEnabled(true);

        // This receiver is registered on the context rather than locally, which is why onDestroy
        // removes it with the activity's own unregisterReceiver.
        registerReceiver(networkReceiver,new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE"));

        getResources().getString(R.string.app_name);
        getResources().getString(R.string.systerm_bluetooth_search);
    }

    @Override
    protected void initData() {
        mainTabHost.setTabColor(getThemeColor());

    }

    // 注册通知、主题色及健身数据的广播
    public void removeAllFragments() {
        // This method only registers receivers and touches no fragments. It needs
        // localBroadcastManager from initViews, and the NoticeReceiver it creates is the one
        // onDestroy unregisters.
        noticeReceiver = new NoticeReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("notice");
        intentFilter.addAction("action_themecolor");
        localBroadcastManager.registerReceiver(noticeReceiver, intentFilter);

        //广播接受fitbit授权返回的结果
        IntentFilter intentFilter3 = new IntentFilter();
        intentFilter3.addAction("DEAL_FITBIT_ACTION");
        intentFilter3.addAction("DEAL_GOOGLE_ACTION");
        intentFilter3.addAction( MeasuredDataSync.getActionUpdateError());
        localBroadcastManager.registerReceiver(fitnessReceiver, intentFilter3);
    }

    public void selectTab(int tab) {

        // Creates a fresh set of the three fragments and hands them to initTabs inside
        // fragmentContainer before the index is chosen.
        initTabs(R.id.fragmentContainer, createTabFragments());
        mainTabHost.setCurrentTab(tab);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent Intent) {
        // On request code 11, an OK result starts the fitness connection. Any other result sends
        // DEAL_GOOGLE_ACTION with the switch set to false to fitnessReceiver, which turns the
        // setting off and shows the reconnect dialog.
        if ( requestCode == 11 ) {
            if ( resultCode == Activity.RESULT_OK ) {
                GoogleFitManager.INSTANCE.connect( this, null, 0f, false, 0L );
            } else {
                LocalBroadcastManager.getInstance( this ).sendBroadcast( new Intent( "DEAL_GOOGLE_ACTION" ).
                        putExtra( "DEAL_GOOGLE_SWITCH", false ).putExtra( "DEAL_GOOGLE_MESSAGE", "" ) );
            }
        }
        super.onActivityResult( requestCode, resultCode, Intent );
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        DebugLog.logDebug( "MainActivity", "界面被销毁了" );
        presenter.getContext();
        getLoadingDialog().dismiss();
        BleScanService.stop( this );
        // Exceptions are swallowed because a receiver may never have been registered. After the
        // no-user return in initViews, noticeReceiver is null and skipped, but networkReceiver is
        // non-null yet unregistered, and Context.unregisterReceiver throws
        // IllegalArgumentException for it.
        try {
            if ( noticeReceiver != null ) {
                localBroadcastManager.unregisterReceiver( noticeReceiver );
            }
            if ( fitnessReceiver != null ) {
                localBroadcastManager.unregisterReceiver( fitnessReceiver );
            }
            if ( networkReceiver != null ) {
                unregisterReceiver( networkReceiver );
            }
        } catch ( Exception ignored ) {
        }

    }


    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // On the createClearTabIntent path the fragments are rebuilt and the tab defaults to the
        // current one. For example, createClearTabIntent(ctx, 1) reloads everything and shows the
        // chart tab.
        if (intent.getBooleanExtra("key_clear_fragment", false)) {
            setTabs(createTabFragments());

            int tabIndex = intent.getIntExtra("key_tab_index", mainTabHost.getCurTabIndex());
            // In both branches the tab texts are refreshed from spHelper before the tab switches.
            mainTabHost.setSpHelper(spHelper);
            mainTabHost.refreshTabTexts();
            mainTabHost.setCurrentTab(tabIndex);
        } else {
            // Otherwise only a non-negative key_tab_index switches tabs. createTabIntent(ctx, 2)
            // shows the mine tab, while an intent without the extra gets -1 and changes nothing.
            int tabIndex = intent.getIntExtra("key_tab_index", -1);
            if (tabIndex >= 0) {
                mainTabHost.setSpHelper(spHelper);
                mainTabHost.refreshTabTexts();
                mainTabHost.setCurrentTab(tabIndex);
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        Analytics.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // register runs again on every resume, not only in initViews.
        presenter.register();
        Analytics.onResume(this);

    }

    public static Intent createIntent(Context context) {
        return new Intent(context, MainActivity.class);
    }

    public static Intent createTabIntent(Context context, int tab) {
        Intent intent = new Intent(context, MainActivity.class);
        intent.putExtra("key_tab_index", tab);
        return intent;
    }
    //判断是否是登录
    public static Intent createLoginIntent(Context context,Boolean isLogin) {
        Intent intent = new Intent(context, MainActivity.class);
        intent.putExtra( "key_is_login",isLogin);
        return intent;
    }

    public static Intent createClearTabIntent(Context context, int tab) {
        Intent intent = new Intent(context, MainActivity.class);
        intent.putExtra("key_tab_index", tab);
        intent.putExtra("key_clear_fragment", true);
        return intent;
    }


    /**
     * The flag drives the red dot on the mine tab rather than a loading view. It is skipped when
     * the tab host is not bound.
     */
    @Override
    public void setLoading(boolean isLoading) {
        if (mainTabHost != null) {
            mainTabHost.setMineRedDot(isLoading);
        }

    }

    /**
     * Handles notice broadcasts that carry a JSON notice_flag, and theme color changes, which
     * recolor the tabs.
     */
    public class NoticeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("notice".equals(intent.getAction())) {
                String flag = intent.getStringExtra("notice_flag");
                String flagPrompt = intent.getStringExtra("notice_flag_prompt");
                try {

                    // Any parse error is caught below and no screen opens. This includes a missing
                    // push_type, or a message_id without host_name or path_name.
                    JSONObject flagObj = new JSONObject(flag);
                    String pushType = flagObj.getString("push_type");
                    // A ble_debug push enables the saved debug flag, toggles both loggers and
                    // stops there.
                    if (pushType != null && pushType.equals("ble_debug")) {
                        //日志
                        PrefsManager.instanceOrNull().editConfig().putBoolean("key_ble_debug_enable", true).commit();
                        DebugLog.bleListener.onToggle();
                        DebugLog.logDebug("MainActivity", "MessageReceiver:", "上传日志");
                        BleLogger.INSTANCE.onToggle();
                        return;
                    }
                    Long messageId = null;
                    String hostName = null;
                    String pathName = null;
                    // Host and path are read only when a message_id is present. Otherwise all
                    // three stay null and are passed to RequestActivity as null.
                    if (flagObj.has("message_id")) {
                        messageId = flagObj.getLong("message_id");
                        hostName = flagObj.getString("host_name");
                        pathName = flagObj.getString("path_name");
                    }

                    // Measurement pushes open nothing.
                    if( pushType!=null && pushType.equals("measurement")){
                        return;
                    }

                    startActivity(RequestActivity.createIntent(getContext(), flagPrompt, hostName, pathName, messageId, pushType));

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else if (intent.getAction().equals("action_themecolor")) {
                mainTabHost.setTabColor(getThemeColor());
            }
        }
    }
}
