/*
 * First-run screen where the user picks an app language from a single-choice list before moving on
 * to unit selection. On start it guesses an index from the device locale and selects it. Every
 * later tap goes through the same selectLanguage path: mark the row, switch the app locale, save
 * the choice in persistent preferences, send it to the server and refresh the button text. The
 * Next button opens the unit chooser and closes this screen.
 */
package com.torravel.foreign.main.view.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.util.Log;
import android.widget.Button;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.base.ApiResult;
import app.base.BaseActivity2;
import app.api.client.CommonParams;
import app.datetime.LocaleUtils;
import app.log.DebugLog;
import app.prefs.PrefsManager;
import app.locale.api.LocaleApi;
import app.feedback.view.LanguageTypes;
import app.ui.drawable.DrawableUtils;
import app.ui.chart.decor.ListDividerDecoration;

import butterknife.BindView;
import butterknife.OnClick;

import com.etekcity.health.R;
import com.torravel.foreign.base.LoadingSubscriber;
import com.torravel.foreign.base.callback.OnItemClickListener;
import com.torravel.foreign.system.view.adapter.LanguageAdapter;

import java.util.Locale;

public class FirstLanguageChooseActivity extends BaseActivity2 {
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.nextBtn)
    Button nextBtn;

    LanguageAdapter languageAdapter;
    PrefsManager spHelper;

    public static Intent createIntent(Context context) {
        return new Intent(context, FirstLanguageChooseActivity.class);
    }


    @Override
    protected int getLayoutId() {
        return R.layout.choose_language_activity;
    }

    @Override
    protected void initViews() {
        // spHelper and then the adapter must exist before the default selection below, because
        // selectLanguage writes through spHelper and marks the row via languageAdapter.
        spHelper = PrefsManager.instanceOrNull();
        this.recyclerView.setLayoutManager(new LinearLayoutManager(this));

        //分割线
        ListDividerDecoration.Builder builder = new ListDividerDecoration.Builder();
        builder.setColor(getResources().getColor(R.color.list_divider_color));
        this.recyclerView.addItemDecoration(builder.build());
        //适配器
        languageAdapter = new LanguageAdapter( this,spHelper, true, getThemeColor());
        //绑定适配器
        this.recyclerView.setAdapter(languageAdapter);

        //选中默认项
        selectLanguage(getDefaultLanguageIndex());
        //设置条目点击事件,实现单项选择的模式
        languageAdapter.setOnItemClickListener(new OnItemClickListener<LanguageAdapter.LanguageItem>() {
            @Override
            public void onItemClick(int position, LanguageAdapter.LanguageItem item) {
                // 超出语言类型范围时忽略
                if (position >= LanguageTypes.LanguageType.values().length) {
                    // selectLanguage uses positions directly as indexes into
                    // LanguageType.values(), so a row beyond that array is ignored instead of
                    // throwing.
                    return;
                }
                selectLanguage(position);
            }
        });
    }

    //背景设置成主题色
    @Override
    protected void initData() {
        nextBtn.setBackground(DrawableUtils.createSolidBox(getThemeColor()));
    }

    /**
     * 默认选中系统语言
     */
    public int getDefaultLanguageIndex() {
        // Returns an index into LanguageType.values(). The checks run in a fixed order and the
        // first match wins, with 0 as the fallback. From the traditional Chinese check on, a
        // country code alone is enough, so en/KR gives 3.
        Configuration configuration = getResources().getConfiguration();
        //获取系统语言
        String language = Locale.getDefault().getLanguage();
        //获取国家/地区信息
        String country = Locale.getDefault().getCountry();
        Log.e("dev", "地区：" + country + ",名称:" + configuration.locale.getDisplayName() + ",系统语言:" + language);
        //简体中文
        if ((language.equals(LanguageTypes.LanguageType.CHINESE_SIMPLE_TYPE.code) || language.equals("zh")) && !country.equals("TW")) {
            return 1;
        }
        //繁体中文
        if (language.equals(LanguageTypes.LanguageType.CHINESE_TRAD_TYPE.code) || language.equals("zh_TW") || country.equals("TW")) {
            return 2;
        }
        //韩文
        if (language.equals(LanguageTypes.LanguageType.KOREAN_TRAD_TYPE.code) || language.equals("ko") || country.equals("KR")) {
            return 3;
        }
        //日文
        if (language.equals(LanguageTypes.LanguageType.JAPAN_TRAD_TYPE.code) || language.equals("ja") || country.equals("JP")) {
            return 4;
        }
        //德文
        if (language.equals(LanguageTypes.LanguageType.GERMAN_TRAD_TYPE.code) || language.equals("de") || country.equals("DE")) {
            return 5;
        }
        //法文
        if (language.equals(LanguageTypes.LanguageType.FRANCE_TRAD_TYPE.code) || language.equals("fr") || country.equals("FR")) {
            return 6;
        }
        //俄文
        if (language.equals(LanguageTypes.LanguageType.RUSSIAN_TRAD_TYPE.code) || language.equals("rus") || country.equals("RU")) {
            return 7;
        }
        //西班牙文
        if (language.equals(LanguageTypes.LanguageType.SPANISH_TRAD_TYPE.code) || language.equals("es") || country.equals("ES")) {
            return 8;
        }
        //葡萄牙文
        if (language.equals(LanguageTypes.LanguageType.PORTUGUESE_TRAD_TYPE.code) || language.equals("pt") || country.equals("PT")) {
            return 9;
        }
        //捷克文
        if (language.equals(LanguageTypes.LanguageType.CZECH_TRAD_TYPE.code) || language.equals("cs") || country.equals("CZ")) {
            return 10;
        }
        //意大利文
        if (language.equals(LanguageTypes.LanguageType.ITALIAN_TRAD_TYPE.code) || language.equals("it") || country.equals("IT")) {
            return 11;
        }

        // Nothing matched, for example en/US, so the first entry is selected.
        return 0;
    }


    /**
     * Applies a language choice end to end. position must be a valid index into
     * LanguageType.values(), since it is used unchecked three times below.
     */
    public void selectLanguage(int position) {
        // 选中项
        languageAdapter.setSelectedIndex(position);
        // 切换
        LocaleUtils.updateLocale(this, this.getResources(),
                LanguageTypes.LanguageType.values()[position].locale);
        //语言
        String language = LanguageTypes.LanguageType.values()[position].code;

        // Saves the language code, a flag that the user has chosen a language, and the locale's
        // country as the area. apply() makes them visible to in-memory reads at once.
        SharedPreferences.Editor editor = spHelper.editPersistent();
        editor.putString("sp_key_language", language);
        editor.putBoolean("is_setting_language", true);
        editor.putString("sp_key_language_area", LanguageTypes.LanguageType.values()[position].locale.getCountry());
        editor.apply();

        // The server update runs asynchronously and only logs its outcome. A network failure
        // leaves the local choice in place and is not retried here.
        LocaleApi.INSTANCE.resetLocale(language).subscribe(new LoadingSubscriber<ApiResult>() {
            @Override
            public void onStart() {
                super.onStart();

            }

            @Override
            public void onNext(ApiResult apiResult) {
                DebugLog.logDebug("lang", "成功保存语言到服务器");
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                DebugLog.logError("lang", "网络不好,语言未保存到服务器");
            }
        });
        // The label is reloaded after the locale switch, so the button shows it in the newly
        // chosen language.
        nextBtn.setText(getResources().getString(R.string.LoginAndRegister_next));
        // This runs after the edits above are applied, so anything it reads from spHelper already
        // sees the new language.
        CommonParams.loadLanguage(spHelper);
    }

    @OnClick(R.id.nextBtn)
    public void onClickNextBtn() {
        // Finishing here keeps Back on the unit screen from returning to language selection.
        startActivity(FirstUnitChooseActivity.Companion.createIntent(getContext()));
        this.finish();
    }

}
