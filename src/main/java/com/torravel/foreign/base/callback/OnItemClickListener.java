/*
 * Callback given a clicked row's position and its item, possibly null.
 */
package com.torravel.foreign.base.callback;

public interface OnItemClickListener<T> {

    void onItemClick(int position, T item);
}
