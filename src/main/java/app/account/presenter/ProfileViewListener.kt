/*
 * Selectable for ProfileModel whose select is empty, so selecting a model has no effect.
 */
package app.account.presenter

import com.torravel.foreign.base.marker.Selectable

class ProfileViewListener: Selectable<ProfileModel> {
    override fun select(model: ProfileModel) {}
}
