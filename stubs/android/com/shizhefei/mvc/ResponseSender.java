/*
 * Stand-in for MVCHelper's com.shizhefei.mvc.ResponseSender: how a data source hands a page (or its
 * failure) back to the helper that asked for it.
 */
package com.shizhefei.mvc;

public interface ResponseSender<DATA> {
    void sendData(DATA data);

    void sendError(Exception exception);
}
