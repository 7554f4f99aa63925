// Stand-in for the vendor smart-link library (no registry serves it): its plain send task.
package app.device.smartlink;

import android.content.Context;

/**
 * Stand-in for the vendor smart-link library's plain task: the frame goes out in the lengths of
 * the datagrams, a start datagram of 300 bytes, then one datagram per frame byte b of b + 1 bytes,
 * round after round while the send runs.
 */
public class PlainSendTask implements Runnable {
    static final int START_LENGTH = 300;

    private final SmartLinkBase base;
    private final byte[] frame;

    public PlainSendTask(Context context, SmartLinkBase base, String ssid, String psw) {
        this.base = base;
        this.frame = base.frame(ssid, psw);
    }

    @Override
    public void run() {
        byte[] filler = new byte[START_LENGTH];
        while (base.send(filler, START_LENGTH)) {
            for (byte b : frame) {
                if (!base.send(filler, (b & 0xff) + 1)) return;
                SmartLinkBase.pause(2);
            }
            SmartLinkBase.pause(100);
        }
    }
}
