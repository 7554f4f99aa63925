/*
 * Fills a FeedBackViewHolder's avatar, title and time views from its item layout, and nulls them
 * on unbind. A missing or wrongly typed view makes the constructor throw.
 */
package com.torravel.foreign.system.view.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.etekcity.health.R;
import com.torravel.foreign.other.widget.imageview.CircleImageView;

public class FeedBackAdapter$FeedBackViewHolder_ViewBinding implements Unbinder {
  private FeedBackAdapter.FeedBackViewHolder target;

  public FeedBackAdapter$FeedBackViewHolder_ViewBinding(FeedBackAdapter.FeedBackViewHolder target,
      View source) {
    this.target = target;

    target.userShowIv = Utils.findRequiredViewAsType(source, R.id.userShowIv, "field 'userShowIv'", CircleImageView.class);
    target.titleNameTv = Utils.findRequiredViewAsType(source, R.id.titleNameTv, "field 'titleNameTv'", TextView.class);
    target.timeTv = Utils.findRequiredViewAsType(source, R.id.timeTv, "field 'timeTv'", TextView.class);
  }

  @Override
  public void unbind() {
    FeedBackAdapter.FeedBackViewHolder target = this.target;
    // A second unbind throws, because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.userShowIv = null;
    target.titleNameTv = null;
    target.timeTv = null;
  }
}
