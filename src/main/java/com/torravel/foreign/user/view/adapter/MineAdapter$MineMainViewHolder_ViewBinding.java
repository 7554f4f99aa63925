/*
 * Binds the header row of MineAdapter. Three icon image views become fields of the view holder,
 * and three container views get debounced click listeners that call the holder's question, setting
 * and add-user handlers. The containers are kept only in this binder, not on the holder, so that
 * unbind can detach their listeners. unbind also clears the three icon fields, drops the target
 * and throws if it is called a second time.
 */
package com.torravel.foreign.user.view.adapter;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.etekcity.health.R;

public class MineAdapter$MineMainViewHolder_ViewBinding implements Unbinder {
    private MineAdapter.MineMainViewHolder target;

    private View questionLlyView;
    private View setLlyView;
    private View addUserLlyView;

    public MineAdapter$MineMainViewHolder_ViewBinding(final MineAdapter.MineMainViewHolder target, View source) {
        this.target = target;

        // findRequiredViewAsType both looks up and casts, and fails at bind time if the view is
        // missing or of another type. onBindViewHolder later reads these icons' drawables to
        // recolour them.
        target.settingIv = Utils.findRequiredViewAsType(source, R.id.settingIv, "field 'settingIv'", ImageView.class);
        target.addUserIv = Utils.findRequiredViewAsType(source, R.id.addUserIv, "field 'addUserIv'", ImageView.class);
        target.questionIv = Utils.findRequiredViewAsType(source, R.id.questionIv, "field 'questionIv'", ImageView.class);

        View view;
        // This view is only a click target, so no holder field is set for it. The local reference
        // is what unbind uses to remove the listener.
        view = Utils.findRequiredView(source, R.id.questionLly, "method 'questionOnClick'");
        questionLlyView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.questionOnClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.setLly, "method 'settingOnClick'");
        setLlyView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.settingOnClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.addUserLly, "method 'AddUserOnClick'");
        addUserLlyView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.AddUserOnClick();
            }
        });
    }

    @Override
    public void unbind() {
        MineAdapter.MineMainViewHolder target = this.target;
        // Without this guard, a repeated unbind would dereference the container fields that the
        // first call already set to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.settingIv = null;
        target.addUserIv = null;
        target.questionIv = null;

        questionLlyView.setOnClickListener(null);
        questionLlyView = null;

        setLlyView.setOnClickListener(null);
        setLlyView = null;

        addUserLlyView.setOnClickListener(null);
        addUserLlyView = null;
    }
}
