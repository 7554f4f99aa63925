/*
 * Looks up the five annotated child views of a LockPwdView inside a source view and stores them in
 * its package-visible fields. Each lookup requires that id to be present with the given type; the
 * quoted string names the field for error messages. unbind clears the same five fields.
 */
package com.torravel.foreign.other.widget.lookpwdview;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.etekcity.health.R;

public class LockPwdView_ViewBinding implements Unbinder {
    private LockPwdView target;

    public LockPwdView_ViewBinding(LockPwdView target, View source) {
        this.target = target;

        target.text = Utils.findRequiredViewAsType(source, R.id.lockPwdText, "field 'text'", LockPwdTextView.class);
        target.keybooard = Utils.findRequiredViewAsType(source, R.id.keyboard, "field 'keybooard'", LockPwdKeyboard.class);
        target.topTextView = Utils.findRequiredViewAsType(source, R.id.topTextView, "field 'topTextView'", TextView.class);
        target.bottomText = Utils.findRequiredViewAsType(source, R.id.bottomTextView, "field 'bottomText'", TextView.class);
        target.forgetText = Utils.findRequiredViewAsType(source, R.id.forgetTextView, "field 'forgetText'", TextView.class);
    }

    @Override
    public void unbind() {
        LockPwdView target = this.target;
        // A second unbind throws, because the first call has already set target to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.text = null;
        target.keybooard = null;
        target.topTextView = null;
        target.bottomText = null;
        target.forgetText = null;
    }
}
