// Stand-in for the vendor smart-link library (no registry serves it): its mixed send task.
package app.device.smartlink;

import android.content.Context;

import java.nio.charset.StandardCharsets;

/**
 * Stand-in for the vendor smart-link library's mixed task: the frame goes out as the content of a
 * datagram after the marker "SLM", and between two rounds the task waits for the device's answer,
 * which it hands to the callback.
 */
public class MixedSendTask implements Runnable {
    private final PairNetCallback callback;
    private final SmartLinkBase base;
    private final byte[] datagram;

    public MixedSendTask(Context context, PairNetCallback callback, SmartLinkBase base, String ssid, String psw) {
        this.callback = callback;
        this.base = base;
        byte[] marker = "SLM".getBytes(StandardCharsets.US_ASCII);
        byte[] frame = base.frame(ssid, psw);
        datagram = new byte[marker.length + frame.length];
        System.arraycopy(marker, 0, datagram, 0, marker.length);
        System.arraycopy(frame, 0, datagram, marker.length, frame.length);
    }

    @Override
    public void run() {
        while (base.send(datagram, datagram.length)) {
            base.receiveAnswer(callback);
        }
    }
}
