/*
 * Links LanguageChooseActivity's languageRly field to the RecyclerView with that id in the given
 * view tree. unbind clears the field again and fails if it is called a second time.
 */
package com.torravel.foreign.system.view.activity;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.etekcity.health.R;

public class LanguageChooseActivity_ViewBinding implements Unbinder {
    private LanguageChooseActivity target;

    public LanguageChooseActivity_ViewBinding(LanguageChooseActivity target, View source) {
        this.target = target;

        // Throws if the layout lacks this id or the view is not a RecyclerView.
        target.languageRly = Utils.findRequiredViewAsType(source, R.id.languageRly, "field 'languageRly'", RecyclerView.class);
    }

    @Override
    public void unbind() {
        LanguageChooseActivity target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.languageRly = null;
    }
}
