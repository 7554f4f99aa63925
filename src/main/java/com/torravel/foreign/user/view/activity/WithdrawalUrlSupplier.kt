/*
 * Supplies the fixed withdrawal page address that baseUrl reads lazily.
 */
package com.torravel.foreign.user.view.activity

internal object WithdrawalUrlSupplier : () -> String {
    override fun invoke(): String {
        return "http://files.example/h5/account-transfer.html"
    }
}
