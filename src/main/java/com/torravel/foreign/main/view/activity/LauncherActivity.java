/*
 * Launch screen that hands its work to LauncherPresenter, after first recording the app's visible
 * label in CommonParams.appName. It shows whatever image URL the presenter passes to showMessage.
 * Back is swallowed, so pressing it does not leave this screen.
 */
package com.torravel.foreign.main.view.activity;

import android.widget.ImageView;

import butterknife.BindView;

import app.api.client.CommonParams;
import app.base.BaseActivity2;
import app.launch.LauncherPresenter;
import app.settings.sync.LauncherView;

import com.etekcity.health.R;
import com.torravel.foreign.other.image.ImageUtils;

public class LauncherActivity extends BaseActivity2 implements LauncherView {
    @BindView(R.id.imageView)
    ImageView imageView;


    LauncherPresenter presenter = new LauncherPresenter();


    @Override
    protected int getLayoutId() {
        return R.layout.launcher_activity;
    }

    @Override
    protected void initViews() {
        // The view is attached before the presenter is asked for anything, so callbacks such as
        // showMessage have a target.
        presenter.setView(this);
        CommonParams.appName = getApplicationInfo().loadLabel(getPackageManager()).toString();

        presenter.getContext();
    }

    @Override
    protected void initData() {
    }

    @Override
    public void showMessage(final String url) {
        // Hops to the UI thread so the presenter may call this from any thread. imageView is null
        // once the binding is cleared, so a late call is dropped.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (imageView != null) {
                    ImageUtils.displayImage(url, imageView);
                }
            }
        });
    }

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    public void onBackPressed() {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

}
