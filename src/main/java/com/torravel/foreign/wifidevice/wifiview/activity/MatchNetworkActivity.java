/*
 * Guide screen that takes a Wi-Fi name and password from its starting intent and shows four guide
 * images tinted with the theme colour. Its button passes both values unchanged to
 * PairNetWifiActivity. MatchNetworkActivity_ViewBinding fills its view fields. Back navigation
 * opens NativeWifiSacleActivity and closes this screen.
 */
package com.torravel.foreign.wifidevice.wifiview.activity;

import android.content.Intent;
import android.graphics.Color;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import app.ui.drawable.DrawableUtils;

import com.etekcity.health.R;
import com.torravel.foreign.base.activity.BaseActivity;
import com.torravel.foreign.titlebar.TitleBar;

public class MatchNetworkActivity extends BaseActivity implements View.OnClickListener {


    @BindView(R.id.titleBar)
    TitleBar mTitleBar;
    @BindView(R.id.native_checkout_bluetooch)
    TextView mNativeCheckoutBluetooch;
    @BindView(R.id.native_wifi_electronic_guide_frist)
    ImageView mNativeWifiElectronicGuideFrist;
    @BindView(R.id.native_wifi_electronic_guide_second)
    ImageView mNativeWifiElectronicGuideSecond;
    @BindView(R.id.native_wifi_electronic_guide_third)
    ImageView mNativeWifiElectronicGuideThird;
    @BindView(R.id.native_wifi_electronic_guide_fourth)
    ImageView mNativeWifiElectronicGuideFourth;
    @BindView(R.id.match_network_btn)
    Button mMatchNetworkBtn;

    /**
     * Stays null if the intent lacks the extra, and is then forwarded as null.
     */
    private String wifiName;
    private String password;

    @Override
    protected int getLayoutId() {
        return R.layout.native_match_network_activity;
    }

    @Override
    protected void initViews() {
        // Extras are read before setupViews, so both fields are set before the button listener can
        // send them on.
        readIntentExtras();
        setupViews();
    }

    private void readIntentExtras() {
        Intent intent = getIntent();
        if(intent != null){
            wifiName = intent.getStringExtra("wifiName");
            password = intent.getStringExtra("password");
        }
    }

    private void setupViews() {
        getTitleBar().getBottomLineView().setVisibility(View.VISIBLE);
        getTitleBar().setBackClickAction(new Runnable() {
            @Override
            public void run() {
                // Back starts NativeWifiSacleActivity and then finishes this activity, so this
                // screen is not kept underneath it.
                Intent intent = new Intent(MatchNetworkActivity.this,NativeWifiSacleActivity.class);
                startActivity(intent);
                finish();
            }
        });
        setupLinkText();
        mMatchNetworkBtn.setOnClickListener(this);
        mNativeWifiElectronicGuideFrist.setImageResource(R.drawable.native_wifi_electronic_guide_frist);
        mNativeWifiElectronicGuideSecond.setImageResource(R.drawable.native_wifi_electronic_guide_second);
        mNativeWifiElectronicGuideThird.setImageResource(R.drawable.native_wifi_electronic_guide_third);
        mNativeWifiElectronicGuideFourth.setImageResource(R.drawable.native_wifi_electronic_guide_fourth);
        mNativeWifiElectronicGuideFrist.setColorFilter(getThemeColor());
        mNativeWifiElectronicGuideSecond.setColorFilter(getThemeColor());
        mNativeWifiElectronicGuideThird.setColorFilter(getThemeColor());
        mNativeWifiElectronicGuideFourth.setColorFilter(getThemeColor());
        mMatchNetworkBtn.setBackground(DrawableUtils.createCustomRadiusBox(getThemeColor(), 80));
    }

    private void setupLinkText() {
        // LinkMovementMethod makes link spans in this text respond to taps; the transparent
        // highlight hides the background shown on tap.
        mNativeCheckoutBluetooch.setHighlightColor(Color.TRANSPARENT);
        mNativeCheckoutBluetooch.setMovementMethod(LinkMovementMethod.getInstance());
    }

    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.match_network_btn){
            // Both values go out under the same keys they were read from in readIntentExtras.
            Intent intent = new Intent(this, PairNetWifiActivity.class);
            intent.putExtra("wifiName",wifiName);
            intent.putExtra("password",password);
            startActivity(intent);
        }

    }
}
