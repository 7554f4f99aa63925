/*
 * Binds ThemeColorActivity's recycler view and resolves its divider colour from resources. unbind
 * clears only the view reference, since the colour is a plain int.
 */
package com.torravel.foreign.system.view.activity;

import android.content.Context;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.etekcity.health.R;

public class ThemeColorActivity_ViewBinding implements Unbinder {
  private ThemeColorActivity target;

  public ThemeColorActivity_ViewBinding(ThemeColorActivity target, View source) {
    this.target = target;

    target.themeColorRecyclerView = Utils.findRequiredViewAsType(source, R.id.themeColorRecyclerView, "field 'themeColorRecyclerView'", RecyclerView.class);

    Context context = source.getContext();
    // The colour is resolved with the source view's context through ContextCompat.
    target.divideLineColor = ContextCompat.getColor(context, R.color.list_divider_color);
  }

  @Override
  public void unbind() {
    ThemeColorActivity target = this.target;
    // A second unbind throws, because target is cleared on the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.themeColorRecyclerView = null;
  }
}
