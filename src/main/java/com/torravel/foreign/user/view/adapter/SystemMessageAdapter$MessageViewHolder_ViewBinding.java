/*
 * Looks up the five views of a message row by id, casts each to its expected type and stores it on
 * SystemMessageAdapter.MessageViewHolder. unbind sets them back to null and throws if it is run
 * twice.
 */
package com.torravel.foreign.user.view.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.etekcity.health.R;

public class SystemMessageAdapter$MessageViewHolder_ViewBinding implements Unbinder {
    private SystemMessageAdapter.MessageViewHolder target;

    public SystemMessageAdapter$MessageViewHolder_ViewBinding(SystemMessageAdapter.MessageViewHolder target, View source) {
        this.target = target;

        // The layout id imageStatus is stored as imageView, which bind shows or hides by message
        // level.
        target.imageView = Utils.findRequiredViewAsType(source, R.id.imageStatus, "field 'imageView'", ImageView.class);
        target.relativeLayout = Utils.findRequiredViewAsType(source, R.id.relativeLayout, "field 'relativeLayout'", RelativeLayout.class);
        target.contentTv = Utils.findRequiredViewAsType(source, R.id.contentTv, "field 'contentTv'", TextView.class);
        target.timeTv = Utils.findRequiredViewAsType(source, R.id.timeTv, "field 'timeTv'", TextView.class);
        target.statusTv = Utils.findRequiredViewAsType(source, R.id.statusTv, "field 'statusTv'", TextView.class);
    }

    @Override
    public void unbind() {
        SystemMessageAdapter.MessageViewHolder target = this.target;
        // target is cleared before the fields, so a repeated unbind fails here instead of doing
        // nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.imageView = null;
        target.relativeLayout = null;
        target.contentTv = null;
        target.timeTv = null;
        target.statusTv = null;
    }
}
