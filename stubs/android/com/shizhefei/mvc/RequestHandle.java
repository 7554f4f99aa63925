/*
 * Stand-in for MVCHelper's com.shizhefei.mvc.RequestHandle (the library is served by no registry):
 * a running page request that can be cancelled.
 */
package com.shizhefei.mvc;

public interface RequestHandle {
    void cancel();

    boolean isRunning();
}
