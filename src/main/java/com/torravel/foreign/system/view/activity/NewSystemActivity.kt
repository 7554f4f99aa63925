/*
 * Builds the adapter in initViews, then starts the presenter in initData. The presenter is created
 * with this activity as its view, and rows come back through showItems, the SystemSettingsView
 * method implemented here, which forwards them to the adapter.
 */
package com.torravel.foreign.system.view.activity

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.base.BaseActivity2
import app.data.repository.UserRepository
import app.presenter.SystemSettingsPresenter
import app.presenter.SystemSettingsView
import com.etekcity.health.R
import com.torravel.foreign.system.model.SystemSettingModel
import com.torravel.foreign.system.view.adapter.SystemAdapter

/**
 * The settings list that the mine tab opens: SystemSettingsPresenter's rows through SystemAdapter,
 * with the logout footer last.
 */
class NewSystemActivity : BaseActivity2(), SystemSettingsView {
    private val presenter = SystemSettingsPresenter(this)
    /**
     * Assigned only in initViews; a showItems call before that throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var adapter: SystemAdapter

    override fun getLayoutId(): Int = R.layout.new_system_activity

    override fun initViews() {
        adapter = SystemAdapter(themeColor(), presenter, UserRepository().hasLocalUser())
        val recyclerView = findViewById<RecyclerView>(R.id.recyclerView)
        recyclerView.layoutManager = LinearLayoutManager(this)
        recyclerView.adapter = adapter
    }

    override fun initData() {
        presenter.onAttach()
    }

    override fun showItems(items: List<SystemSettingModel>) {
        // The adapter receives one element more than the presenter's rows, appended after them.
        adapter.setItems(items + "")
    }
}
