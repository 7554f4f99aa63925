// Stand-in for Anko's org.jetbrains.anko.sdk19.listeners.onClick (anko-sdk19-listeners, not served by a reachable registry).
package org.jetbrains.anko.sdk19.listeners

import android.view.View

fun View.onClick(l: (v: View?) -> Unit) = setOnClickListener(l)
