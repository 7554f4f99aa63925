/*
 * Shows the available theme colours in a three-column grid and applies the one the user taps. The
 * presenter loads the colours and hands them to the adapter through showThemeColors. A tap saves
 * the colour id to persistent preferences and refreshes the application's reverse theme colour. It
 * then reruns initData to repaint the title bar and the selection, and sends a local
 * action_themecolor broadcast so other screens can react.
 */
package com.torravel.foreign.system.view.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.analytics.EventLogger;
import app.feedback.view.ThemeColorView;
import app.presenter.ThemeColorPresenter;
import app.prefs.PrefsManager;

import butterknife.BindColor;
import butterknife.BindView;

import com.etekcity.health.R;
import com.torravel.foreign.base.BaseApplication;
import com.torravel.foreign.base.activity.BaseActivity;
import com.torravel.foreign.base.callback.OnItemClickListener;
import com.torravel.foreign.system.model.ThemeColorModel;
import com.torravel.foreign.system.view.adapter.ThemeColorAdapter;

import java.util.List;

public class ThemeColorActivity extends BaseActivity implements ThemeColorView {

    @BindView(R.id.themeColorRecyclerView)
    RecyclerView themeColorRecyclerView;
    @BindColor(R.color.list_divider_color)
    int divideLineColor;

    ThemeColorAdapter themeColorAdapter;
    /**
     * Created when the field is initialized; it is attached to this view in initViews.
     */
    ThemeColorPresenter presenter = new ThemeColorPresenter();

    public static Intent createIntent(Context context) {
        Intent intent = new Intent(context, ThemeColorActivity.class);

        return intent;
    }

    @Override
    protected void initViews() {
        EventLogger.track(this, "set_theme_color");
        themeColorRecyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        presenter.attachView(this);
        // The adapter is set before presenter.load at the end of initViews, so showThemeColors
        // always has an adapter to fill.
        themeColorAdapter = new ThemeColorAdapter(this);
        themeColorRecyclerView.setAdapter(themeColorAdapter);
        themeColorAdapter.setOnItemClickListener(new OnItemClickListener<ThemeColorModel>() {
            @Override
            public void onItemClick(int position, ThemeColorModel model) {
                SharedPreferences.Editor prefsEditor = PrefsManager.instanceOrNull().editPersistent();
                // The chosen colour is stored under the theme_color key in persistent preferences.
                prefsEditor.putInt("theme_color", model.colorId);
                // commit writes synchronously, so the preference is saved before the theme refresh
                // and repaint that follow.
                prefsEditor.commit();

                ((BaseApplication) getApplication()).updateReverseThemeColor();
                // initData is reused to repaint the title bar and selected swatch with the new
                // theme colour.
                initData();
                // LocalBroadcastManager delivers this only to receivers inside the same process.
                LocalBroadcastManager.getInstance(getContext()).sendBroadcast(new Intent("action_themecolor"));
            }
        });
        presenter.load();
    }

    @Override
    protected void initData() {
        getTitleBar().setCaptionText(getResources().getString(R.string.ThemeColorViewController_title))
                .setBackgroundColor(getThemeColor());
        // The highlighted swatch is whichever colour the activity currently reports as its theme.
        themeColorAdapter.setSelectedColor(getThemeColor());
    }

    @Override
    public void showThemeColors(List<ThemeColorModel> themeColors) {
        themeColorAdapter.setItems(themeColors);

    }

    @Override
    protected int getLayoutId() {
        return R.layout.system_themecolor_set_fragment;
    }


}
