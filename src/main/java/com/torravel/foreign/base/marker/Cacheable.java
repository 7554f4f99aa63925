package com.torravel.foreign.base.marker;

/**
 * 标记接口
 * A presenter that holds registrations; getContext releases them (unregisters its receivers).
 */
public interface Cacheable {

    default void getContext() {
    }
}
