/*
 * Shows the customer service hotline with its support hours and a note to confirm the number, and
 * opens the phone dialer when the call area is tapped. initViews fills in the text, and initData
 * colours the title bar and call button with the theme colour. A tap goes through viewClickUs and
 * callNumber to dialPhone.
 */
package com.torravel.foreign.system.view.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.ui.drawable.DrawableUtils;

import butterknife.BindView;
import butterknife.OnClick;

import com.etekcity.health.R;
import com.torravel.foreign.base.activity.BaseActivity;

public class ServiceHotLineActivity extends BaseActivity {

    @BindView(R.id.call_phone_ll_us)
    LinearLayout callPhoneLl_us;
    @BindView(R.id.phone_us_LL)
    LinearLayout phoneUsLL;
    @BindView(R.id.phone_tv_us)
    TextView phoneTvUs;
    @BindView(R.id.time_tv_us)
    TextView timeTvUs;
    @BindView(R.id.desc_tv_us)
    TextView descTvUs;

    public static Intent createIntent(Context context) {
        return new Intent(context, ServiceHotLineActivity.class);
    }

    public void callNumber(String number) {
        dialPhone(number);
    }

    /**
     * ACTION_DIAL only opens the dialer with the number filled in, and the user still places the
     * call.
     */
    private void dialPhone(String phoneNumber) {
        // 先判断手机是否支持打电话,如果手机支持打电话再跳转.
        TelephonyManager telephonyManager = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
        // Devices without a phone radio report PHONE_TYPE_NONE, and the tap then does nothing.
        boolean isPhone = telephonyManager.getPhoneType() == TelephonyManager.PHONE_TYPE_NONE ? false : true;
        if (isPhone) {
            Intent intent = new Intent(Intent.ACTION_DIAL);
            Uri data = Uri.parse("tel:" + phoneNumber);
            // NEW_TASK starts the dialer in its own task.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setData(data);
            startActivity(intent);
        }
    }

    @Override
    protected int getLayoutId() {

        return R.layout.activity_service_hot_line;
    }

    @Override
    protected void initViews() {
        getTitleBar()
                .setCaptionText(getContext().getResources().getString(R.string.system_service_line))
        ;
        // The shown number matches the one that viewClickUs passes to callNumber, so both need to
        // change together.
        phoneTvUs.setText(getResources().getString(R.string.system_toll_free) + "(555) 010-0199");
        timeTvUs.setText(getResources().getString(R.string.system_support_hours) + "\n" + getResources().getString(R.string.system_service_time_us));
        descTvUs.setText(getResources().getString(R.string.system_confirm_number_before));
    }

    @Override
    protected void initData() {
        getTitleBar().setThemeColor(getThemeColor());
        callPhoneLl_us.setBackground(DrawableUtils.createSolidBox(getThemeColor()));
    }

    @OnClick({  R.id.call_phone_ll_us})
    public void viewClickUs(View view) {
        callNumber("(555) 010-0199");
    }
}
