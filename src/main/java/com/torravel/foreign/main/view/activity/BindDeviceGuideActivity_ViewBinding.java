/*
 * Builds the view binding for BindDeviceGuideActivity: the constructor looks up four guide views
 * and the next button in the inflated layout and stores them in the activity's fields. A click on
 * the next button is forwarded to the activity's onClickNextBtn. unbind() clears those fields once
 * the screen no longer needs them.
 */
package com.torravel.foreign.main.view.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.etekcity.health.R;
import com.torravel.foreign.other.widget.custombtntextview.HasBgButton;

/**
 * Binds the guide activity's views by id; every view here is required.
 */
public class BindDeviceGuideActivity_ViewBinding implements Unbinder {
    private BindDeviceGuideActivity target;

    public BindDeviceGuideActivity_ViewBinding(final BindDeviceGuideActivity target, View source) {
        this.target = target;
        // findRequiredView throws when the id is absent from the inflated layout, so the layout
        // and these fields must stay in sync.
        target.putBateriesTv = Utils.findRequiredViewAsType(source, R.id.putBateriesTv, "field 'putBateriesTv'", TextView.class);
        target.putBateriesIv = Utils.findRequiredViewAsType(source, R.id.putBateriesIv, "field 'putBateriesIv'", ImageView.class);
        target.ledOnTv = Utils.findRequiredViewAsType(source, R.id.ledOnTv, "field 'ledOnTv'", TextView.class);
        target.ledOnIv = Utils.findRequiredViewAsType(source, R.id.ledOnIv, "field 'ledOnIv'", ImageView.class);
        View view;
        // The next button is both a field and a click target, so the plain view is found first: it
        // is then cast for the field and also given the listener.
        view = Utils.findRequiredView(source, R.id.nextBtn, "field 'nextBtn' and method 'onClickNextBtn'");
        target.nextBtn = Utils.castView(view, R.id.nextBtn, "field 'nextBtn'", HasBgButton.class);
        // The debouncing listener ignores rapid repeat taps, so onClickNextBtn runs once per quick
        // burst of clicks.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickNextBtn();
            }
        });
    }

    @Override
    public void unbind() {
        // The target is cleared before the fields, so a second unbind() reaches the check below
        // and throws.
        BindDeviceGuideActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;
        target.putBateriesTv = null;
        target.putBateriesIv = null;
        target.ledOnTv = null;
        target.ledOnIv = null;
        target.nextBtn = null;
    }
}
