/*
 * Connects WelcomeActivity's register and login buttons to its fields and click handlers through
 * ButterKnife's Unbinder contract. The constructor finds each button in the source view, stores it
 * on the activity, keeps its own reference and attaches a debounced click listener that forwards
 * to the activity. Calling unbind later detaches those listeners and clears every reference.
 */
package com.torravel.foreign.user.view.activity;

import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.etekcity.health.R;

public class WelcomeActivity_ViewBinding implements Unbinder {
    /**
     * Set to null by unbind, so a second unbind finds null and throws.
     */
    private WelcomeActivity target;

    /**
     * Kept here so unbind can remove the listener after the activity's own field has been cleared.
     */
    private View registerBtnView;
    private View loginBtnView;

    public WelcomeActivity_ViewBinding(final WelcomeActivity target, View source) {
        this.target = target;

        View view;
        // findRequiredView fails at bind time if the id is absent, and the description string
        // names the field and method in that failure.
        view = Utils.findRequiredView(source, R.id.registerBtn, "field 'registerBtn' and method 'onClickRegister'");
        target.registerBtn = Utils.castView(view, R.id.registerBtn, "field 'registerBtn'", Button.class);
        registerBtnView = view;
        // DebouncingOnClickListener ignores a click that arrives before the previous click's
        // re-enable has run, so a quick double tap calls onClickRegister once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClickRegister();
            }
        });
        view = Utils.findRequiredView(source, R.id.loginBtn, "field 'loginBtn' and method 'onClickLogin'");
        target.loginBtn = Utils.castView(view, R.id.loginBtn, "field 'loginBtn'", Button.class);
        loginBtnView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClickLogin();
            }
        });
    }

    @Override
    public void unbind() {
        WelcomeActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.registerBtn = null;
        target.loginBtn = null;

        registerBtnView.setOnClickListener(null);
        registerBtnView = null;

        loginBtnView.setOnClickListener(null);
        loginBtnView = null;
    }
}
