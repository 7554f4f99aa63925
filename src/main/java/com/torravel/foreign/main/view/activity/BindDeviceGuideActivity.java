/*
 * Shows a themed guide screen for fitting the scale's batteries and checking that its light comes
 * on, then opens the device binding screen when the next button is tapped. It overrides three
 * hooks of BaseActivity2 for its layout, view setup and title, and ButterKnife binds its views and
 * the click handler.
 */
package com.torravel.foreign.main.view.activity;

import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.etekcity.health.R;
import app.base.BaseActivity2;
import com.torravel.foreign.measure.view.view.BindDeviceActivity;
import app.common.base.ui.util.DensityUtil;
import com.torravel.foreign.other.widget.custombtntextview.HasBgButton;

/**
 * 用途:秤的电池绑定
 */
public class BindDeviceGuideActivity extends BaseActivity2 {
    @BindView(R.id.putBateriesTv)
    TextView putBateriesTv;// 电池安装说明
    @BindView(R.id.putBateriesIv)
    ImageView putBateriesIv;// 电池安装说明 图
    @BindView(R.id.ledOnTv)
    TextView ledOnTv;// 亮灯说明
    @BindView(R.id.ledOnIv)
    ImageView ledOnIv;// 亮灯说明图
    @BindView(R.id.nextBtn)
    HasBgButton nextBtn;// 下一步按钮

    @Override
    protected int getLayoutId() {
        return R.layout.bind_device_guide_activity;
    }


    @Override
    protected void initViews() {
        // The instruction texts, both image backgrounds and the button all take the same theme
        // color, so the whole guide matches the current theme.
        putBateriesTv.setTextColor(getThemeColor());
        putBateriesIv.setImageResource(R.drawable.put_bateries_on_image);
        putBateriesIv.setBackgroundColor(getThemeColor());
        ledOnTv.setTextColor(getThemeColor());
        ledOnIv.setBackgroundColor(getThemeColor());
        ledOnIv.setImageResource(R.drawable.led_light_on_image);
        nextBtn.setText(getContext().getResources().getString(R.string.LoginAndRegister_next));
        // Styles the button with the theme color, -1, and 25dp converted to pixels for this
        // screen's density.
        nextBtn.setStyle(getThemeColor(), -1, DensityUtil.dpToPx(25f));
    }

    @OnClick(R.id.nextBtn)
    public void onClickNextBtn() {
        // Starts the binding screen with the intent built by BindDeviceActivity's companion; this
        // guide is not finished, so it stays on the back stack.
        this.startActivity(BindDeviceActivity.Companion.getCallIntent(getContext()));
    }

    @Override
    protected void initTitle() {
        // The title text comes from a string resource, so it follows the device language.
        getTitleBar().setCaptionText(getContext().getResources().getString(R.string.bind_device));
    }
}
