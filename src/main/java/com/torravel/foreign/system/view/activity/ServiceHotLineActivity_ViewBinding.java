/*
 * Links ServiceHotLineActivity's annotated fields to the views with matching ids, and sends taps
 * on the call area to viewClickUs with the tapped view. The constructor fails if a view is missing
 * or has the wrong type. unbind nulls the fields, removes the listener and rejects a second call.
 */
package com.torravel.foreign.system.view.activity;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.etekcity.health.R;

public class ServiceHotLineActivity_ViewBinding implements Unbinder {
    private ServiceHotLineActivity target;

    /**
     * Held only so unbind can remove the listener from the call area.
     */
    private View callPhoneView;

    public ServiceHotLineActivity_ViewBinding(final ServiceHotLineActivity target, View source) {
        this.target = target;

        View view;
        // One lookup serves both the field and the click handler, so the error text names both.
        view = Utils.findRequiredView(source, R.id.call_phone_ll_us, "field 'callPhoneLl_us' and method 'viewClickUs'");
        target.callPhoneLl_us = Utils.castView(view, R.id.call_phone_ll_us, "field 'callPhoneLl_us'", LinearLayout.class);
        callPhoneView = view;
        // Debouncing ignores a tap that comes before the previous one has been handled, so a quick
        // double tap opens the dialer once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.viewClickUs(clickedView);
            }
        });
        target.phoneUsLL = Utils.findRequiredViewAsType(source, R.id.phone_us_LL, "field 'phoneUsLL'", LinearLayout.class);
        target.phoneTvUs = Utils.findRequiredViewAsType(source, R.id.phone_tv_us, "field 'phoneTvUs'", TextView.class);
        target.timeTvUs = Utils.findRequiredViewAsType(source, R.id.time_tv_us, "field 'timeTvUs'", TextView.class);
        target.descTvUs = Utils.findRequiredViewAsType(source, R.id.desc_tv_us, "field 'descTvUs'", TextView.class);
    }

    @Override
    public void unbind() {
        ServiceHotLineActivity target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Cleared before the fields, so a repeated unbind reaches the exception above.
        this.target = null;

        target.callPhoneLl_us = null;
        target.phoneUsLL = null;
        target.phoneTvUs = null;
        target.timeTvUs = null;
        target.descTvUs = null;

        callPhoneView.setOnClickListener(null);
        callPhoneView = null;
    }
}
