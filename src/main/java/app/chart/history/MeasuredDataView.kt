/*
 * Marker view for MeasuredDataPresenter that adds no methods to the base activity view.
 */
package app.chart.history

import com.torravel.foreign.base.BasePresenter

interface MeasuredDataView : BasePresenter.ActivityView
