/*
 * ButterKnife binding for ImageMessageDialog. The superclass binds the button bar first; then each
 * required view is found by id and cast, throwing if one is missing or of the wrong type. The
 * never-remind view also gets a click listener that calls onNeverRemindClick. unbind clears the
 * fields, detaches that listener and lets the superclass clear the bar; a second call throws.
 */
package com.torravel.foreign.other.widget.dialog;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.etekcity.health.R;

public class ImageMessageDialog_ViewBinding extends BaseDialog_ViewBinding {
  private ImageMessageDialog target;

  private View neverRemindView;

  public ImageMessageDialog_ViewBinding(final ImageMessageDialog target, View source) {
    super(target, source);

    this.target = target;

    target.topTv = Utils.findRequiredViewAsType(source, R.id.topTv, "field 'topTv'", TextView.class);
    target.imageView = Utils.findRequiredViewAsType(source, R.id.imageView, "field 'imageView'", ImageView.class);
    target.bottomTv = Utils.findRequiredViewAsType(source, R.id.bottomTv, "field 'bottomTv'", TextView.class);
    target.lookMeasureLly = Utils.findRequiredViewAsType(source, R.id.lookMeasureLly, "field 'lookMeasureLly'", ViewGroup.class);
    target.rightMeasureTv = Utils.findRequiredViewAsType(source, R.id.rightMeasureTv, "field 'rightMeasureTv'", TextView.class);
    View view = Utils.findRequiredView(source, R.id.neverRemindTv, "field 'neverRemindTv' and method 'onNeverRemindClick'");
    target.neverRemindTv = Utils.castView(view, R.id.neverRemindTv, "field 'neverRemindTv'", TextView.class);
    neverRemindView = view;
    // DebouncingOnClickListener ignores rapid repeat clicks, so a fast double tap flips the toggle
    // only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onNeverRemindClick();
      }
    });
  }

  @Override
  public void unbind() {
    ImageMessageDialog target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.topTv = null;
    target.imageView = null;
    target.bottomTv = null;
    target.lookMeasureLly = null;
    target.rightMeasureTv = null;
    target.neverRemindTv = null;

    // The listener is detached before the reference is dropped, so the view no longer calls into
    // the cleared target.
    neverRemindView.setOnClickListener(null);
    neverRemindView = null;

    super.unbind();
  }
}
