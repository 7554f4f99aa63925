/*
 * Builds the feedback topic list for a FeedBackView and opens the feedback screen for a chosen
 * type. onAttach reads each label from resources, pairs it with a fixed type code and hands the
 * whole list to showItems once. openFeedBack then receives a type from the view and launches the
 * activity with it.
 */
package app.presenter

import com.etekcity.health.R
import com.torravel.foreign.base.BasePresenter
import com.torravel.foreign.system.view.activity.FeedBackNoLoginActivity

class FeedBackPresenter(view : FeedBackView) : BasePresenter<FeedBackView>(view){

    fun createItem(name: String, type:Int): FeedBackData {
        return FeedBackData(name,type)
    }

    override fun onAttach() {
        // List order is display order, but the type codes run 4, 1, 2, 3, 0, so a row's index is
        // not its type.
        val items = ArrayList<FeedBackData>()
        items.add(createItem(view.ctx.resources.getString(R.string.feedBack_cannotReceiveEmailCode), 4))
        items.add(createItem(view.ctx.resources.getString(R.string.feedBack_BLE), 1))
        items.add(createItem(view.ctx.resources.getString(R.string.feedBack_use), 2))
        items.add(createItem(view.ctx.resources.getString(R.string.feedBack_advice), 3))
        items.add(createItem(view.ctx.resources.getString(R.string.feedBack_other), 0))
        view.showItems(items)
    }

    /**
     * Both open FeedBackNoLoginActivity (it sends e-mail, text and images with the type, which is
     * the signed-in feedback's job too) with sendType unchanged.
     */
    fun openFeedBack(sendType: Int,islogin:Boolean) {
        if (islogin){
            view.ctx.startActivity(FeedBackNoLoginActivity.createIntent(view.ctx,sendType))
        }else{
            view.ctx.startActivity(FeedBackNoLoginActivity.createIntent(view.ctx,sendType))
        }
    }
}
