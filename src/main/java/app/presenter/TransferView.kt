/*
 * View contract that receives the outcome of a user data transfer.
 */
package app.presenter

import com.torravel.foreign.base.BasePresenter
import com.torravel.foreign.system.model.TransferDataResultModel

interface TransferView : BasePresenter.BaseView {
    fun showResult(result: TransferDataResultModel)

}
