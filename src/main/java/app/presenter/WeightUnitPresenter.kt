/*
 * Supplies unit lists to a WeightUnitView and stores the chosen weight unit. onAttach marks the
 * weight unit whose resource text equals the current unit label. loadHeightUnits feeds a fixed
 * height list to the same showUnits. saveWeightUnit broadcasts action_weight_unit and persists the
 * index under unit_weight.
 */
package app.presenter

import android.content.Intent
import android.content.SharedPreferences
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import app.locale.WeightUnits
import app.prefs.PrefsManager
import com.etekcity.health.R
import com.torravel.foreign.base.BasePresenter

class WeightUnitPresenter(view : WeightUnitView) : BasePresenter<WeightUnitView>(view){

    fun createUnit(name: String,choose : Boolean): UnitData {
        return UnitData(name,choose)
    }

    override fun onAttach() {
        val units = ArrayList<UnitData>()
        // If the current label matches none of the kg, lb or st strings, all three rows come back
        // unchosen.
        units.add(createUnit(view.ctx.resources.getString(R.string.system_weight_kg),
                WeightUnits.getUnitLabel(view.ctx) ==view.ctx.resources.getString(R.string.system_weight_kg)))
        units.add(createUnit(view.ctx.resources.getString(R.string.system_weight_lb),
                WeightUnits.getUnitLabel(view.ctx) ==view.ctx.resources.getString(R.string.system_weight_lb)))
        units.add(createUnit(view.ctx.resources.getString(R.string.system_weight_st),
                WeightUnits.getUnitLabel(view.ctx) ==view.ctx.resources.getString(R.string.system_weight_st)))
        view.showUnits(units)
    }

    fun loadHeightUnits() {
        val heightUnits = ArrayList<UnitData>()
        heightUnits.add(createUnit(view.ctx.resources.getString(R.string.system_unit_switch_height_names_cm),false))
        // Inch is always marked chosen and cm never is, whatever setting is stored.
        heightUnits.add(createUnit(view.ctx.resources.getString(R.string.system_unit_switch_height_names_inch),true))
        view.showUnits(heightUnits)
    }

    fun saveWeightUnit(index: Int) {
        // The broadcast carries no extras, so receivers must read the stored unit themselves. The
        // index is stored as given, with no range check.
        val intent = Intent("action_weight_unit")
        LocalBroadcastManager.getInstance(view.ctx).sendBroadcast(intent)
        val spHelper = PrefsManager.instanceOrNull()
        val editor: SharedPreferences.Editor = spHelper.editPersistent()
        editor.putInt("unit_weight", index)
        editor.commit()
    }

}
