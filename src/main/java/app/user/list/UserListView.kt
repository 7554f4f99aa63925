package app.user.list

import com.torravel.foreign.base.BasePresenter
import com.torravel.foreign.user.model.UserModel

/** The mine tab's user list, as UserListPresenter drives it. */
interface UserListView : BasePresenter.BaseView {
    fun showUserList(userModels: List<UserModel>)

    fun showRedDot(show: Boolean)
}
