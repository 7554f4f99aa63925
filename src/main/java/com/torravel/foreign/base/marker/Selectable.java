package com.torravel.foreign.base.marker;

/**
 * 标记接口
 * Takes the view (or item) of type T that it works for; implementers name it setView, select or
 * setProgressView.
 */
public interface Selectable<T> {

    default void setView(T view) {
    }

    default void select(T item) {
    }

    default void setProgressView(T view) {
    }
}
