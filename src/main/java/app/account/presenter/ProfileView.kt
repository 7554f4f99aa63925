/*
 * View contract for ProfilePresenter; it adds nothing to BasePresenter.BaseView.
 */
package app.account.presenter

import com.torravel.foreign.base.BasePresenter

interface ProfileView: BasePresenter.BaseView{}
