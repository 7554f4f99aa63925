/*
 * Connects PhotoViewActivity's pager, counter text and content root view to views found by id in a
 * source view, failing if any of them is missing. unbind clears those fields and may be called
 * only once.
 */
package com.torravel.foreign.system.view.widget;

import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.etekcity.health.R;

public class PhotoViewActivity_ViewBinding implements Unbinder {
  private PhotoViewActivity target;

  public PhotoViewActivity_ViewBinding(PhotoViewActivity target, View source) {
    this.target = target;

    target.pager = Utils.findRequiredViewAsType(source, R.id.pager, "field 'pager'", ViewPager.class);
    target.positionTv = Utils.findRequiredViewAsType(source, R.id.position, "field 'positionTv'", TextView.class);
    target.background = Utils.findRequiredView(source, android.R.id.content, "field 'background'");
  }

  @Override
  public void unbind() {
    PhotoViewActivity target = this.target;
    // The target is cleared first, so a second unbind call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.pager = null;
    target.positionTv = null;
    target.background = null;
  }
}
