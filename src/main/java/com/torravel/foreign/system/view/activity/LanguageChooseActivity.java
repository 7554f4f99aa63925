/*
 * Lists the supported languages and applies the one the user taps across the app. The list is a
 * RecyclerView backed by LanguageAdapter, and the row stored under "sp_key_locale" starts out
 * selected. A tap saves the language code, its country and the row index to persistent
 * preferences, switches the app locale and reloads the request language. It also drops the cached
 * user list, finishes every other open activity and sends the code to the server through
 * LocaleApi. Whether that call completes or fails, the screen opens MainActivity and closes
 * itself.
 */
package com.torravel.foreign.system.view.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.analytics.EventLogger;
import app.api.client.CommonParams;
import app.base.ApiResult;
import app.cache.ACache;
import app.datetime.LocaleUtils;
import app.feedback.view.LanguageTypes;
import app.locale.api.LocaleApi;
import app.log.DebugLog;
import app.presenter.EmptyPresenter;
import app.prefs.PrefsManager;
import app.ui.chart.decor.ListDividerDecoration;

import butterknife.BindView;

import com.etekcity.health.R;
import com.torravel.foreign.base.BaseApplication;
import com.torravel.foreign.base.LoadingSubscriber;
import com.torravel.foreign.base.activity.BaseActivity;
import com.torravel.foreign.base.callback.OnItemClickListener;
import com.torravel.foreign.main.view.activity.MainActivity;
import com.torravel.foreign.system.view.adapter.LanguageAdapter;

public class LanguageChooseActivity extends BaseActivity implements LanguageTypes {

    @BindView(R.id.languageRly)
    RecyclerView languageRly;

    /**
     * Attached in initViews; it carries no data for this screen.
     */
    EmptyPresenter presenter = new EmptyPresenter();

    /**
     * Preference store used both to build the adapter and to save the chosen language.
     */
    PrefsManager preferenceManager = PrefsManager.instanceOrNull();


    public static Intent createIntent(Context context) {
        return new Intent(context, LanguageChooseActivity.class);
    }

    @Override
    protected int getLayoutId() {

        return R.layout.language_choose_activity;
    }

    @Override
    protected void initViews() {
        EventLogger.track(this, "language_choose");
        presenter.attachView(this);

        languageRly.setLayoutManager(new LinearLayoutManager(this));
        ListDividerDecoration.Builder dividerBuilder = new ListDividerDecoration.Builder();
        dividerBuilder.setColor(getResources().getColor(R.color.list_divider_color));
        languageRly.addItemDecoration(dividerBuilder.build());

        final LanguageAdapter adapter = new LanguageAdapter(this, preferenceManager, false, getThemeColor());

        languageRly.setAdapter(adapter);
        // The stored value is the row index written by the click handler below, so rows follow
        // LanguageType order. When nothing is stored yet, row 0 is selected.
        adapter.setSelectedIndex(PrefsManager.instanceOrNull().getInt("sp_key_locale", 0,true));
        adapter.setOnItemClickListener(new OnItemClickListener<LanguageAdapter.LanguageItem>() {

            @Override
            public void onItemClick(int pos, LanguageAdapter.LanguageItem item) {
                // Rows past the end of LanguageType have no code or locale, so taps on them are
                // ignored.
                if (pos >= LanguageType.values().length) {
                    return;
                }
                adapter.setSelectedIndex(pos);
                String xbsLinkLanguage = LanguageType.values()[pos].code;
                // All four values go through one editor and are applied together. For example,
                // tapping row 2 stores that entry's code, its locale's country, the flag and the
                // index 2.
                SharedPreferences.Editor editor = preferenceManager.editPersistent();
                editor.putString("sp_key_language", xbsLinkLanguage);
                editor.putBoolean("is_setting_language", true);
                editor.putString("sp_key_language_area", LanguageType.values()[pos].locale.getCountry());
                editor.putInt("sp_key_locale", pos);
                editor.apply();
                LocaleUtils.updateLocale(LanguageChooseActivity.this, LanguageChooseActivity.this.getResources(),
                        LanguageType.values()[pos].locale);
                // Runs after the new values are in the preferences, so the request language is
                // reloaded from the new choice.
                CommonParams.loadLanguage(preferenceManager);

                // Removed so the user list is not reused after the language change.
                ACache.getInstance(getContext()).remove("key_cache_user_list");

                // Every other screen still shows the old language. Finishing them leaves only this
                // one until MainActivity is opened.
                for (Activity activity : BaseApplication.activityStack) {
                    if(activity != LanguageChooseActivity.this){
                        activity.finish();
                    }
                }

                //将语言代码保存到服务器
                LocaleApi.INSTANCE.resetLocale(xbsLinkLanguage)
                        .subscribe(new LoadingSubscriber<ApiResult>() {

                            // Runs after a successful save. The other activities are already
                            // finished, so MainActivity starts under the new locale.
                            @Override
                            public void onCompleted() {
                                super.onCompleted();
                                Intent intent = new Intent();
                                intent.setClass(LanguageChooseActivity.this, MainActivity.class);
                                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                startActivity(intent);
                                LanguageChooseActivity.this.finish();
                            }

                            @Override
                            public void onNext(ApiResult apiResult) {
                                DebugLog.logDebug("he", "成功保存语言到服务器");
                            }

                            // A failed save does not undo the change, since the locale has already
                            // been applied on the device.
                            @Override
                            public void onError(Throwable e) {
                                super.onError(e);
                                DebugLog.logError("he", "网络不好,语言未保存到服务器");
                                // Same navigation as in onCompleted(), so both overrides end on MainActivity
                                // and close this screen.
                                Intent intent = new Intent();
                                intent.setClass(LanguageChooseActivity.this, MainActivity.class);
                                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                startActivity(intent);
                                LanguageChooseActivity.this.finish();
                            }
                        });
            }
        });
    }

    @Override
    protected void initData() {
        getTitleBar().setCaptionText(getString(R.string.system_language_choose)).setThemeColor(getThemeColor());
    }

}
