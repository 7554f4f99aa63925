/*
 * When attached, builds the list of sync rows from three string resources, each starting with open
 * set to false, and hands it to the view through showItems. createItem only wraps a name and flag
 * in a SyncData.
 */
package app.settings.sync

import com.etekcity.health.R
import com.torravel.foreign.base.BasePresenter

class SyncPresenter(view: SyncView) : BasePresenter<SyncView>(view) {

    fun createItem(name: String, open: Boolean): SyncData {
        return SyncData(name, open)
    }

    override fun onAttach() {
        val list = ArrayList<SyncData>()
        list.add(
            createItem(
                view.ctx.resources.getString(R.string.fit_bit),
                false
            )
        )
        list.add(
            createItem(
                view.ctx.resources.getString(R.string.google_fit),
                false
            )
        )
        list.add(
            createItem(
                view.ctx.resources.getString(R.string.samsung_health),
                false
            )
        )
        view.showItems(list)
    }
}
