/*
 * Looks up the six views of a user row by id, casts each one and assigns it to a
 * MineAdapter.MineUserViewHolder; unbind sets them back to null. No click bindings are made here,
 * because row taps and swipes are wired by MineAdapter on the surrounding slide view.
 */
package com.torravel.foreign.user.view.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.etekcity.health.R;

public class MineAdapter$MineUserViewHolder_ViewBinding implements Unbinder {
    private MineAdapter.MineUserViewHolder target;

    public MineAdapter$MineUserViewHolder_ViewBinding(MineAdapter.MineUserViewHolder target, View source) {
        this.target = target;

        // The layout id relativeLayout is stored as userLayout, whose background onBindViewHolder
        // tints to mark the selected user.
        target.userLayout = Utils.findRequiredViewAsType(source, R.id.relativeLayout, "field 'userLayout'", RelativeLayout.class);
        target.userAvatarIv = Utils.findRequiredViewAsType(source, R.id.userAvatarIv, "field 'userAvatarIv'", ImageView.class);
        target.isFamily = Utils.findRequiredViewAsType(source, R.id.isFamily, "field 'isFamily'", ImageView.class);
        target.accountNameTv = Utils.findRequiredViewAsType(source, R.id.accountNameTv, "field 'accountNameTv'", TextView.class);
        target.timeTv = Utils.findRequiredViewAsType(source, R.id.timeTv, "field 'timeTv'", TextView.class);
        target.measureWeightTv = Utils.findRequiredViewAsType(source, R.id.measureWeightTv, "field 'measureWeightTv'", TextView.class);
    }

    @Override
    public void unbind() {
        MineAdapter.MineUserViewHolder target = this.target;
        // The first unbind clears target, so any later call fails here.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.userLayout = null;
        target.userAvatarIv = null;
        target.isFamily = null;
        target.accountNameTv = null;
        target.timeTv = null;
        target.measureWeightTv = null;
    }
}
