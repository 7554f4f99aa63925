/*
 * Shows a list of feedback types and opens feedback for the tapped type. The presenter supplies
 * rows through showItems, which hands them to the adapter. Each tap sends the row's type to the
 * presenter together with isLoggedIn. initViews reads the "isLogin" extra before attaching the
 * presenter, so clicks use that flag. Init builds the page: a gray vertical layout with a title
 * bar and a white list.
 */
package com.torravel.foreign.user.view.activity

import com.torravel.foreign.titlebar.titleBar
import android.content.Context
import android.graphics.Color
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import app.base.BaseActivity2 as BaseActivity
import app.presenter.FeedBackData
import app.presenter.FeedBackPresenter
import app.presenter.FeedBackView
import app.ui.chart.decor.ListDividerDecoration
import com.etekcity.health.R
import com.torravel.foreign.user.view.adapter.ChooseItemAdapter
import org.jetbrains.anko.backgroundColor
import org.jetbrains.anko.dip
import org.jetbrains.anko.recyclerview.v7.recyclerView
import org.jetbrains.anko.verticalLayout

class FeedBackTypeActivity : BaseActivity(), FeedBackView {

    companion object

    val presenter: FeedBackPresenter = FeedBackPresenter(this)

    /**
     * Created on first access, either when Init assigns it to the list or when showItems runs; the
     * tapped position is not used.
     */
    val adapter: ChooseItemAdapter by lazy {
        ChooseItemAdapter(this) { data, position ->
            presenter.openFeedBack(data.type, isLoggedIn)
        }

    }

    /**
     * Only initViews writes this, from the intent; it defaults to false when the extra is absent.
     */
    var isLoggedIn = false
        private set


    // BaseActivity2 and BasePresenter.BaseView both give getCtx(); the screen is the context.
    override fun getCtx(): Context = this

    override fun initViews() {
        isLoggedIn = intent.getBooleanExtra("isLogin", false)
        presenter.onAttach()
    }

    override fun Init() {
        verticalLayout {
            backgroundColor = resources.getColor(R.color.color_gray_f4f4f4)

            titleBar {
                setCaptionText(context.resources.getString(R.string.SystemViewController_feedback))
            }


            recyclerView {
                backgroundColor = Color.WHITE
                layoutManager = LinearLayoutManager(this@FeedBackTypeActivity)
                overScrollMode = View.OVER_SCROLL_NEVER
                adapter = this@FeedBackTypeActivity.adapter
                // Divider lines start 30dp from the leading edge.
                addItemDecoration(ListDividerDecoration.Builder().setOffsetStart(dip(30)).setColor(context.resources.getColor(R.color.list_divider_color)).build())
            }.lparams {
                topMargin = dip(20)
            }
        }
    }

    /**
     * Replaces the adapter's rows with the presenter's list.
     */
    override fun showItems(listData: List<FeedBackData>) {
        adapter.setItems(listData)
    }

}
