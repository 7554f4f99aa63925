/*
 * Shows the current user's header (avatar, name, account and a theme-coloured background) above a
 * list of users, from which users can be switched or deleted. createView finds the views, attaches
 * the presenter and then calls setupRecyclerView, which registers a local broadcast receiver and
 * wires the adapter; onViewDestroyed unregisters that receiver. showUserList, the UserListView
 * callback, stores the list and redraws the header and the list, and the receiver redraws them on
 * unit, theme and user-list broadcasts. Clicking a list item makes that user current, starts
 * MeasuredDataSync, broadcasts action_change_user and switches MainActivity to its first tab.
 */
package app.mine.view

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.View.GONE
import android.view.View.VISIBLE
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.analytics.Analytics
import app.log.DebugLog
import app.ui.chart.decor.ListDividerDecoration
import app.common.base.ui.util.DensityUtil
import app.broadcast.MeasuredDataSync
import app.data.repository.UserRepository
import app.text2.TextHelper
import app.user.list.UserListPresenter
import app.user.list.UserListView
import com.etekcity.health.R
import com.torravel.foreign.base.BaseMvpFragment
import com.torravel.foreign.main.view.activity.MainActivity
import com.torravel.foreign.other.image.ImageUtils
import com.torravel.foreign.other.widget.imageview.CircleImageView
import com.torravel.foreign.user.model.UserManager
import com.torravel.foreign.user.model.UserModel
import com.torravel.foreign.user.view.activity.SystemMessageActivity
import com.torravel.foreign.user.view.activity.UserEditActivity
import com.torravel.foreign.user.view.adapter.MineAdapter

class MineFragment : BaseMvpFragment<UserListPresenter, UserListView>(), UserListView {

    lateinit var userBg : RelativeLayout
    lateinit var userHead : CircleImageView
    lateinit var userName : TextView
    lateinit var userEmail : TextView

    lateinit var messageRly : RelativeLayout
    lateinit var redDotBg : ImageView
    lateinit var messageIv : ImageView
    lateinit var editUserIv : ImageView
    lateinit var recyclerView : RecyclerView
    lateinit var mineAdapter : MineAdapter
    lateinit var linearLayoutManager : LinearLayoutManager
    /**
     * Set only in showUserList. The unit-change branch of userReceiver checks isInitialized, so a
     * unit broadcast that arrives before the first list is ignored.
     */
    lateinit var userLists : List<UserModel>
    /**
     * Holds UserManager itself rather than a user, so each getCurrentUser() call reads whichever
     * user is current at that moment.
     */
    var currentUser = UserManager
    /**
     * Built with this fragment as its view. getPresenter returns this same instance, and
     * createView calls its onAttach.
     */
    private val presenter = UserListPresenter(this)

    private fun setupMessageClick() {
        // A click opens SystemMessageActivity with the intent that its createIntent builds from
        // this fragment's context.
        messageRly.setOnClickListener(ViewClickListener { requireContext().startActivity(SystemMessageActivity.createIntent(requireContext())) })
    }

    private fun setRedDotVisible(visible : Boolean) {
        if (visible) {
            redDotBg.visibility = VISIBLE
        } else {
            redDotBg.visibility = GONE
        }
    }

    override fun onShow() {
        super.onShow()
        // Reports the fixed page name each time the page is shown; onHide sends the matching
        // hidden event.
        Analytics.trackPageShown("MineFragment")
    }

    override fun onHide() {
        super.onHide()
        Analytics.trackPageHidden("MineFragment")
    }

    /**
     * Registered in setupRecyclerView and unregistered in onViewDestroyed. It handles only the three actions
     * added to the IntentFilter there.
     */
    private var userReceiver = object : BroadcastReceiver() {
        override fun onReceive(context : Context?, intent : Intent?) {
            // A unit change redraws the header and the list. currentUser.getCurrentUser() must be
            // non-null here.
            if (intent?.action == "action_weight_unit" && ::userLists.isInitialized) {
                // The !! throws a NullPointerException if no current user is set when the unit
                // changes.
                showUser(currentUser.getCurrentUser()!!)
                mineAdapter.setSelectedUser(currentUser.getCurrentUser())
                mineAdapter.setUsers(userLists)
            } else if ((intent?.action ?: "") == "action_themecolor") {
                userBg.setBackgroundColor(getThemeColor())
            } else if ((intent?.action ?: "") == "action_user_list_update") {
                // Reloads the current user by its own id before the name and avatar are read, so
                // they show the updated data; loadUsers then asks the presenter for the list
                // again.
                currentUser.loadUserById(currentUser.getCurrentUser()!!.userId)
                userName.text = currentUser.getCurrentUser()!!.displayName
                DebugLog.logDebug("UserModel", "最上面的头像:   " + currentUser.getCurrentUser()!!.avatarPath)
                currentUser.getCurrentUser()!!.loadAvatar(userHead)
                presenter.loadUsers()
            }
        }
    }

    override fun onViewDestroyed() {
        super.onViewDestroyed()
        // Pairs with the single registerReceiver in setupRecyclerView. Without this call the
        // receiver stays registered and keeps touching the views of a destroyed layout.
        LocalBroadcastManager.getInstance(requireContext()).unregisterReceiver(userReceiver)
    }

    override fun getPresenter(): UserListPresenter {
        return presenter
    }

    override fun refreshThemeColor() {
        // Only recolours the adapter; the header background follows theme changes through the
        // action_themecolor broadcast.
        mineAdapter.setColor(getThemeColor())
    }

    override fun showRedDot(show : Boolean) {
        // Broadcasts the flag under key_red_dog_flag so other local receivers can follow it, then
        // sets this fragment's own dot.
        val intent = Intent("action_red_dog")
        intent.putExtra("key_red_dog_flag", show)
        LocalBroadcastManager.getInstance(getActivityContext()).sendBroadcast(intent)
        setRedDotVisible(show)
    }

    override fun createView(context : Context, inflater : LayoutInflater) : View {
        val view = inflater.inflate(R.layout.mine_fragment, null)
        recyclerView = view.findViewById(R.id.recyclerView)
        userBg = view.findViewById(R.id.userBg)
        userHead = view.findViewById(R.id.userHeadIv)
        userName = view.findViewById(R.id.userNameTv)
        userEmail = view.findViewById(R.id.userEmailTv)
        messageRly = view.findViewById(R.id.messageRly)
        redDotBg = view.findViewById(R.id.redDotBg)
        editUserIv = view.findViewById(R.id.edit_user_arrows)
        messageIv = view.findViewById(R.id.messageIv)
        view.findViewById<RelativeLayout>(R.id.user_message)


        // The presenter is attached before setupRecyclerView, whose delete action calls it.
        presenter.onAttach()
        // the message entry is only shown when a local user exists
        if (UserRepository().hasLocalUser()) {
            messageRly.visibility = VISIBLE
        } else {
            messageRly.visibility = GONE
        }

        setupMessageClick()
        // Must come after the findViewById calls above, because setupRecyclerView uses userBg and
        // messageIv and, through showUser, the header views.
        setupRecyclerView()
        return view
    }

    override fun showUserList(userModels : List<UserModel>) {
        // Kept so that a unit-change broadcast can redraw the list without asking the presenter
        // again.
        userLists = userModels
        // For the master user, loadUser(true) runs before the current user is read below.
        if (currentUser.isCurrentUserMaster()) {
            currentUser.loadUser(true)
        }
        // A missing current user is tolerated here, unlike in the broadcast branches: the header
        // stays unchanged and the adapter gets null as the selected user.
        if (currentUser.getCurrentUser() != null) {
            showUser(currentUser.getCurrentUser()!!)
        }
        mineAdapter.setSelectedUser(currentUser.getCurrentUser())
        mineAdapter.setUsers(userModels)
    }

    fun showUser(curUser : UserModel) {
        // A blank account hides the email row, though its text is still set below.
        if (TextHelper.isBlank(curUser.account)) {
            userEmail.visibility = GONE
        } else {
            userEmail.visibility = VISIBLE
        }

        curUser.loadAvatar(userHead)
        userName.text = curUser.getDisplayName()
        userEmail.text = curUser.account

        // The edit arrow and the avatar both open UserEditActivity with the same arguments (0,
        // false). Each showUser call replaces the earlier listeners.
        editUserIv.setOnClickListener(ViewClickListener {
            requireContext().startActivity(UserEditActivity.newIntent(requireContext(), 0, false))
        })

        //点击头像
        userHead.setOnClickListener(ViewClickListener {
            requireContext().startActivity(UserEditActivity.newIntent(requireContext(), 0, false))
        })
    }

    /**
     * Also registers userReceiver, so it must run once per created view to stay paired with the
     * single unregister in onViewDestroyed.
     */
    private fun setupRecyclerView() {
        // Only these three actions reach userReceiver, and each has its own branch there.
        val intentFilter = IntentFilter()
        intentFilter.addAction("action_weight_unit") // 标准单位改变
        intentFilter.addAction("action_themecolor") // 颜色更新
        intentFilter.addAction("action_user_list_update") // 用户列表更新
        LocalBroadcastManager.getInstance(requireContext()).registerReceiver(userReceiver, intentFilter)
        // Starts with the theme colour current at setup; later theme changes reach the adapter
        // through refreshThemeColor.
        mineAdapter = MineAdapter(getActivityContext(), getThemeColor())
        linearLayoutManager = LinearLayoutManager(requireContext())
        recyclerView.layoutManager = linearLayoutManager
        val listDividerDecoration = ListDividerDecoration.Builder().apply {
            // Dividers begin 70 dp from the start edge, converted to pixels by DensityUtil.
            setOffsetStart(DensityUtil.dpToPx(70f))
            setColor(resources.getColor(R.color.list_divider_color))
        }.build()
        recyclerView.addItemDecoration(listDividerDecoration)
        recyclerView.overScrollMode = View.OVER_SCROLL_NEVER
        // As an item touch listener, the adapter's slideManager receives each touch on the list
        // before the rows do.
        recyclerView.addOnItemTouchListener(mineAdapter.slideManager)
        recyclerView.adapter = mineAdapter
        mineAdapter.setListener(object : MineAdapter.OnMineActionListener {
            override fun onItemDelete(model : UserModel) {
                presenter.deleteUser(model)
            }

            override fun onItemClick(model : UserModel) {
                // Order matters here. The header and UserManager switch to the clicked user first,
                // so the sync and the action_change_user broadcast below use the new user's id.
                showUser(model)
                currentUser.setCurrentUser(model)
                mineAdapter.setSelectedUser(currentUser.getCurrentUser())
                // Requires the fragment's context to be a MainActivity; any other host makes this
                // cast throw ClassCastException.
                val activity = requireContext() as MainActivity
                MeasuredDataSync.start(requireContext(), currentUser.getCurrentUser()!!.userId)
                LocalBroadcastManager.getInstance(requireContext()).sendBroadcast(Intent("action_change_user"))
                DebugLog.logDebug("hk", "send--ACTION_CHANGE_USER")
                activity.mainTabHost.setCurrentTab(0)
            }
        })
        // 设置user信息;
        currentUser.getCurrentUser()?.let { showUser(it) }

        // Sets the header colour at setup; userReceiver updates it on action_themecolor.
        userBg.setBackgroundColor(getThemeColor())
        // message icon becomes white
        val drawable = messageIv.drawable.mutate() as BitmapDrawable
        messageIv.setImageBitmap(ImageUtils.replaceColorPixExceptWhite(drawable.bitmap, Color.WHITE))
    }
}
