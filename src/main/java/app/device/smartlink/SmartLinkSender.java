/*
 * Contract for a sender of a password and SSIDs that reports through a PairNetCallback and can be
 * stopped.
 */
package app.device.smartlink;

import android.content.Context;

import java.net.SocketException;

public interface SmartLinkSender {
    boolean isRunning();

    void setListener(PairNetCallback callback);

    void sendSmartLink(Context context, String password, String... ssids)
            throws SocketException;

    void stop();
}
