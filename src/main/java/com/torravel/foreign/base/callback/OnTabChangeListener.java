/*
 * Callback given the index of the newly chosen tab.
 */
package com.torravel.foreign.base.callback;

public interface OnTabChangeListener {

    void onTabChange(int tabIndex);
}
