/*
 * Shows the app name with the installed version and lets the user start a version check through
 * VersionCheckPresenter. The presenter is attached and its receiver registered in initViews, and
 * it is released in onDestroy. Through the RefreshView callback setRefreshing, the activity shows
 * or hides the new-version mark, which starts from the stored key_new_version flag.
 */
package com.torravel.foreign.system.view.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.TextView;

import app.feedback.view.RefreshView;
import app.prefs.PrefsManager;
import app.presenter.VersionCheckPresenter;

import com.etekcity.health.R;
import com.torravel.foreign.base.activity.BaseActivity;

/**
 * About: the installed version and the version check, which opens UpgradeActivity when the server
 * has a newer one. The new-version mark follows key_new_version.
 */
public class AboutActivity extends BaseActivity implements RefreshView {

    View newVersionIv;

    VersionCheckPresenter presenter = new VersionCheckPresenter();

    public static Intent newIntent(Context context) {
        return new Intent(context, AboutActivity.class);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.system_about_activity;
    }

    @Override
    protected void initViews() {
        getTitleBar().setCaptionText(getString(R.string.SystemViewController_about));
        newVersionIv = findViewById(R.id.newVersionIv);
        String versionName;
        try {
            // If the package info lookup fails, the version falls back to an empty string, so only
            // the app name shows.
            versionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            versionName = "";
        }
        ((TextView) findViewById(R.id.versionTv)).setText(getString(R.string.app_name) + " " + versionName);
        // The view is attached before the receiver is registered and the first load runs, so
        // results always have a view to update.
        presenter.attachView(this);
        presenter.registerReceiver();
        // The mark starts from the stored flag, and a missing flag counts as no new version.
        setRefreshing(PrefsManager.instanceOrNull().getBoolean("key_new_version", false, true));
        findViewById(R.id.checkVersionTv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.load();
            }
        });
    }

    @Override
    protected void initData() {
        getTitleBar().setBackgroundColor(getThemeColor());
    }

    @Override
    public void setRefreshing(boolean newVersion) {
        // The view is GONE rather than INVISIBLE when there is no new version, so it leaves no
        // gap.
        newVersionIv.setVisibility(newVersion ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releasing the presenter here pairs with the attach and register in initViews.
        presenter.release();
    }
}
