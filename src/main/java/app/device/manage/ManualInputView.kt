/*
 * Lets the manual-input presenter close its screen after broadcasting the entry.
 */
package app.device.manage

import com.torravel.foreign.base.BasePresenter

interface ManualInputView : BasePresenter.BaseView {
  fun closePage()
}
