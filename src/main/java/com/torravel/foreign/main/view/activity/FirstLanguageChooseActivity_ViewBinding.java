/*
 * Connects FirstLanguageChooseActivity to its layout. The constructor finds the list and the Next
 * button in the given root view and routes clicks to onClickNextBtn. unbind undoes all of this
 * once.
 */
package com.torravel.foreign.main.view.activity;

import android.view.View;
import android.widget.Button;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.etekcity.health.R;

public class FirstLanguageChooseActivity_ViewBinding implements Unbinder {
  private FirstLanguageChooseActivity target;

  private View nextView;

  public FirstLanguageChooseActivity_ViewBinding(final FirstLanguageChooseActivity target,
      View source) {
    this.target = target;

    View view;
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.nextBtn, "field 'nextBtn' and method 'onClickNextBtn'");
    target.nextBtn = Utils.castView(view, R.id.nextBtn, "field 'nextBtn'", Button.class);
    nextView = view;
    // DebouncingOnClickListener drops rapid repeat clicks, so a double tap on Next does not start
    // the unit screen twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickNextBtn();
      }
    });
  }

  @Override
  public void unbind() {
    FirstLanguageChooseActivity target = this.target;
    // A second unbind call fails fast instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
    target.nextBtn = null;

    nextView.setOnClickListener(null);
    nextView = null;
  }
}
