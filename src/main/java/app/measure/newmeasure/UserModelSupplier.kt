/*
 * Function object returning UserManager's current user, which may be null.
 */
package app.measure.newmeasure

import com.torravel.foreign.user.model.UserManager
import com.torravel.foreign.user.model.UserModel

private object UserModelSupplier : () -> UserModel? {

  override fun invoke(): UserModel? {
    return UserManager.getCurrentUser()
  }
}
