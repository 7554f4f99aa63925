/*
 * Supplies a Context plus pause, resume and destroy callbacks.
 */
package com.torravel.foreign.base.callback;

import android.content.Context;

public interface ContextHost {

    Context getContext();

    void onPause();

    void onResume();

    void onDestroy();
}
