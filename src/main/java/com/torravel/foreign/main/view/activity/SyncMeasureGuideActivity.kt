/*
 * Shows a list of sync targets and routes taps and exits from it. setupViews attaches the
 * presenter, points the RecyclerView at the lazily built adapter and adds a divider decoration.
 * Rows that arrive through showItems from the SyncView contract fill that same adapter. A tapped
 * row's position picks which sync screen opens. The guide button and Back both restart the main
 * screen in a cleared task and close this one.
 */
package com.torravel.foreign.main.view.activity

import android.content.Context
import android.content.Intent
import android.view.KeyEvent
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import app.settings.adapter.SyncItemAdapter
import app.settings.sync.SyncData
import app.settings.sync.SyncPresenter
import app.settings.sync.SyncView
import app.ui.chart.decor.ListDividerDecoration
import app.ui.drawable.DrawableUtils
import com.etekcity.health.R
import com.torravel.foreign.system.view.activity.FitBitActivity
import com.torravel.foreign.system.view.activity.GoogleFitActivity
import com.torravel.foreign.system.view.activity.SHealthActivity
import kotlinx.android.synthetic.main.activity_sync_guide.*
import app.base.BaseActivity2
import org.jetbrains.anko.dip

class SyncMeasureGuideActivity : BaseActivity2(), SyncView {

    /**
     * Built on first use with this activity as its SyncView; setupViews touches it first, through
     * onAttach.
     */
    val presenter: SyncPresenter by lazy { SyncPresenter(this) }

    val adapter by lazy {
        SyncItemAdapter(this, accentColor) { data, position ->
            var intent: Intent? = null
            // Rows map by position: 0 opens FitBitActivity, 1 GoogleFitActivity and 2
            // SHealthActivity. Any other position leaves intent null, so nothing starts.
            when(position){
                0 -> intent =  FitBitActivity.createIntent(getActivityContext())
                1 -> intent =  GoogleFitActivity.createIntent(getActivityContext())
                2 -> intent = SHealthActivity.createIntent(getActivityContext())
            }
            if(intent != null) startActivity(intent)
        }
    }

    companion object {
        fun createIntent(context: Context): Intent {
            return Intent(context, SyncMeasureGuideActivity::class.java)
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_sync_guide
    }

    override fun setupViews() {
        presenter.onAttach()
        val layoutManager = LinearLayoutManager(this)
        recyclerView.layoutManager = layoutManager
        recyclerView.overScrollMode = View.OVER_SCROLL_NEVER
        // This first access builds the adapter, which reads accentColor at that moment.
        recyclerView.adapter = adapter
        recyclerView.addItemDecoration(ListDividerDecoration.Builder().apply {
            // Dividers are inset 25dp at the start and are drawn after the last row too.
            setOffsetStart(dip(25))
            setColor(this@SyncMeasureGuideActivity.context.resources.getColor(R.color.list_divider_color))
            setShowLastDivider(true)
        }.build())

        guideBtn.setOnClickListener {
            startActivity(MainActivity.createLoginIntent(this, true).apply {
                // NEW_TASK together with CLEAR_TASK removes every activity in the current task, so
                // the main screen is left alone and Back cannot return here.
                flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
            })
            finish()
        }
    }

    override fun applyButtonBackground() {
        guideBtn.background = DrawableUtils.createSolidBox(accentColor)
    }

    override fun showItems(listData: List<SyncData>) {
        adapter.setItems(listData)
    }

    override fun getActivityContext(): Context {
        return context
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        when (keyCode) {
            // Back leaves the guide for a fresh main screen
            KeyEvent.KEYCODE_BACK -> {
                startActivity(MainActivity.createLoginIntent(this, true).apply {
                    flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
                })
                finish()
                return true
            }
        }
        // Every other key keeps the default handling.
        return super.onKeyDown(keyCode, event)
    }
}
