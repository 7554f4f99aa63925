/*
 * ButterKnife binding for WebProgress: it finds the logo, the loading text and the cancel button,
 * throwing if one is missing or has the wrong type. Cancel clicks go through a debouncing listener
 * to onCancelBtnClick. unbind clears the three fields and the click listener.
 */
package com.torravel.foreign.other.widget.dialog;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.etekcity.health.R;
import com.torravel.foreign.other.widget.custombtntextview.HasBgButton;

public class WebProgress_ViewBinding implements Unbinder {
  private WebProgress target;

  private View cancelBtnView;

  public WebProgress_ViewBinding(final WebProgress target, View source) {
    this.target = target;

    target.mProgressLogoIv = Utils.findRequiredViewAsType(source, R.id.ProgressLogoIv, "field 'mProgressLogoIv'", ImageView.class);
    target.mLoadingTv = Utils.findRequiredViewAsType(source, R.id.LoadingTv, "field 'mLoadingTv'", TextView.class);
    View view = Utils.findRequiredView(source, R.id.cancelBtn, "field 'mCancelBtn' and method 'onCancelBtnClick'");
    target.mCancelBtn = Utils.castView(view, R.id.cancelBtn, "field 'mCancelBtn'", HasBgButton.class);
    cancelBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCancelBtnClick();
      }
    });
  }

  @Override
  public void unbind() {
    WebProgress target = this.target;
    // The target is nulled before the fields are cleared, which is why a second unbind throws
    // IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mProgressLogoIv = null;
    target.mLoadingTv = null;
    target.mCancelBtn = null;

    cancelBtnView.setOnClickListener(null);
    cancelBtnView = null;
  }
}
