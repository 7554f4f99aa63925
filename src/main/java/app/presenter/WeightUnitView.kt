/*
 * View that shows a list of weight or height units.
 */
package app.presenter

import com.torravel.foreign.base.BasePresenter

interface WeightUnitView : BasePresenter.BaseView {
    fun showUnits(units : List<UnitData>)
}
