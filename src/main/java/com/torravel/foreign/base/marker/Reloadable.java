package com.torravel.foreign.base.marker;

/**
 * 标记接口
 * A presenter that checks the account's status again when asked.
 */
public interface Reloadable {

    default void checkAccountStatus() {
    }
}
