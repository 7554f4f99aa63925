/*
 * Looks up ChartContainer's five views by id inside the given source and assigns them to its
 * fields, failing if any view is absent or has the wrong type. unbind nulls all five fields along
 * with the stored target. It may run only once: a second call throws IllegalStateException.
 */
package com.torravel.foreign.service.widget.chart;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.etekcity.health.R;
import com.torravel.foreign.other.widget.custombtntextview.HasBgButton;

public class ChartContainer_ViewBinding implements Unbinder {
  private ChartContainer target;

  public ChartContainer_ViewBinding(ChartContainer target, View source) {
    this.target = target;

    // Each lookup passes its field name, which is used in the message when the view cannot be
    // found.
    target.timeTypeTv = Utils.findRequiredViewAsType(source, R.id.timeTypeTv, "field 'timeTypeTv'", HasBgButton.class);
    target.valueTv = Utils.findRequiredViewAsType(source, R.id.valueTv, "field 'valueTv'", TextView.class);
    target.typeTv = Utils.findRequiredViewAsType(source, R.id.typeTv, "field 'typeTv'", TextView.class);
    target.dateTv = Utils.findRequiredViewAsType(source, R.id.dateTv, "field 'dateTv'", TextView.class);
    target.chartView = Utils.findRequiredViewAsType(source, R.id.chartView, "field 'chartView'", ChartView.class);
  }

  @Override
  public void unbind() {
    ChartContainer target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.timeTypeTv = null;
    target.valueTv = null;
    target.typeTv = null;
    target.dateTv = null;
    target.chartView = null;
  }
}
