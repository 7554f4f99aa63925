/*
 * Shows an update prompt for the VersionData passed in the data extra. createIntent packs the
 * extra, and initViews reads it, finishing at once when it is absent. The cancel button reads exit
 * or not-now depending on forceUpdate. Confirm opens the store page. Cancel either records the
 * version through markNewVersion and closes, or, for a forced update, restarts this activity in a
 * fresh task. onNewIntent reruns initViews against the new intent.
 */
package com.torravel.foreign.system.view.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import app.api.client.FitbitClient;
import app.prefs.PrefsManager;
import app.common.base.ui.util.DensityUtil;

import butterknife.BindView;
import butterknife.OnClick;

import com.etekcity.health.R;
import com.torravel.foreign.base.activity.BaseActivity;
import com.torravel.foreign.main.model.VersionData;

public class UpgradeActivity extends BaseActivity {
    @BindView(R.id.contentTv)
    TextView contentTv;
    @BindView(R.id.progressTv)
    TextView progressTv;
    @BindView(R.id.cancelBtn)
    Button cancelBtn;
    @BindView(R.id.confirmBtn)
    Button confirmBtn;
    @BindView(R.id.buttonBar)
    LinearLayout buttonBar;
    @BindView(R.id.captionProgressBar)
    ProgressBar captionProgressBar;

    VersionData versionData;

    /**
     * Fetched when the activity is constructed and later handed to markNewVersion on a non-forced
     * cancel.
     */
    PrefsManager preferences = PrefsManager.instanceOrNull();

    public UpgradeActivity() {
        // Only getInstance is called here; the returned client is not kept.
        FitbitClient.getInstance();
    }

    public static Intent createIntent(Context context, VersionData data) {
        Intent intent = new Intent(context, UpgradeActivity.class);
        intent.putExtra("data", data);
        return intent;
    }

    @Override
    protected void initViews() {
        // The key must match the one createIntent writes.
        versionData = getIntent().getParcelableExtra("data");
        if (versionData == null) {
            finish();
            return;
        }
        contentTv.setText(versionData.versionName);
        if (versionData.forceUpdate) {
            cancelBtn.setText(getResources().getString(R.string.version_exit));
        } else {
            cancelBtn.setText(getResources().getString(R.string.version_not_update));
        }
        confirmBtn.setText(getResources().getString(R.string.version_upgrade_immediately));
    }

    @Override
    protected void initData() {
        // Cancel gets a white fill with a 1dp theme-coloured stroke; confirm gets a solid theme
        // fill. Both have 5dp corners.
        GradientDrawable bg1 = new GradientDrawable();
        bg1.setColor(Color.WHITE);
        bg1.setStroke(DensityUtil.dpToPx(1), getThemeColor());
        bg1.setCornerRadius(DensityUtil.dpToPx(5));
        cancelBtn.setBackground(bg1);

        GradientDrawable bg2 = new GradientDrawable();
        bg2.setColor(getThemeColor());
        bg2.setCornerRadius(DensityUtil.dpToPx(5));
        confirmBtn.setBackground(bg2);
    }


    public void openStore() {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            // The market scheme is tried first; if no app resolves it, the web store page is
            // tried, and if neither resolves nothing is launched. The catch swallows any launch
            // exception, so the prompt stays as it is.
            intent.setData(Uri.parse("market://details?id=" + getPackageName()));
            if (intent.resolveActivity(getPackageManager()) != null) {
                startActivity(intent);
            } else {
                intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName()));
                if (intent.resolveActivity(getPackageManager()) != null) {
                    startActivity(intent);
                }
            }
        } catch (Exception e) {

        }
    }

    @OnClick(R.id.cancelBtn)
    void onCancelClick() {
        // A forced update never reaches markNewVersion; it clears the task and starts this activity
        // again without data, which finishes at once, so the app exits.
        if (versionData.forceUpdate) {
            Intent intent = new Intent(this, UpgradeActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
        } else {
            versionData.markNewVersion(this, preferences);
            finish();
        }
    }

    @OnClick(R.id.confirmBtn)
    void onConfirmClick() {
        openStore();
    }


    @Override
    protected int getLayoutId() {
        return R.layout.upgrade_dialog;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes initViews read this intent's extra; an intent without data, as sent by a
        // forced cancel, makes it finish.
        setIntent(intent);
        initViews();
    }
}
