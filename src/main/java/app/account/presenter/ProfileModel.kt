/*
 * Marker interface giving profile models the ActivityHost contract and nothing else.
 */
package app.account.presenter

import com.torravel.foreign.base.callback.ActivityHost

interface ProfileModel: ActivityHost
