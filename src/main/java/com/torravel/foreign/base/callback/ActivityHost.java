/*
 * Something that supplies a Context, starts activities and finishes; navigateTo only delegates to
 * startActivity.
 */
package com.torravel.foreign.base.callback;

import android.content.Context;
import android.content.Intent;

public interface ActivityHost {

    Context getContext();

    /**
     * 打开其他页面
     */
    void startActivity(Intent intent);

    /**
     * Same as startActivity.
     */
    default void navigateTo(Intent intent) {
        startActivity(intent);
    }

    void startActivityForResult2(Intent intent);

    void finish();
}
