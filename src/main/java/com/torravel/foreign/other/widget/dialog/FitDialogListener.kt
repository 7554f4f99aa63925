/*
 * Callbacks FitConnectDialog fires from its skip and Google Fit connect controls.
 */
package com.torravel.foreign.other.widget.dialog

interface FitDialogListener {
    fun onSkip()
    fun onGoogleFitConnect()
}
