// Stand-in for the vendor smart-link library (no registry serves it): the sender that PlainSendTask and MixedSendTask run in.
package app.device.smartlink;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.nio.charset.StandardCharsets;

/**
 * Stand-in for the vendor smart-link library's sender base. A send runs the actions that the
 * subclass builds, each on its own thread, until stop(), an answer or the timeout. The network
 * name and password go out in UDP datagrams as one frame (name, 0, password, 0, checksum) to the
 * address of the setting app.smartlink.address ("host:port"; without it the local broadcast
 * address); the start and the tests point it at 127.0.0.1. A device that joined answers on the
 * same socket with "SLA", its MAC as 12 hex digits and the checksum of the frame it decoded. The
 * answer, the timeout (60 s) and the end reach the listener on the main thread.
 */
public abstract class SmartLinkBase implements SmartLinkSender {
    static final long TIMEOUT_MS = 60000;

    protected Context context;
    protected PairNetCallback listener;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private volatile boolean running;
    private DatagramSocket socket;
    private InetAddress target;
    private int port;
    private int checksum;

    private final Runnable timeout = new Runnable() {
        @Override
        public void run() {
            if (!running) return;
            close();
            if (listener != null) listener.onTimeout();
        }
    };

    protected abstract Runnable[] buildSendActions(String psw, String... ssids) throws UnknownHostException;

    @Override
    public boolean isRunning() {
        return running;
    }

    @Override
    public void setListener(PairNetCallback callback) {
        listener = callback;
    }

    @Override
    public void sendSmartLink(Context context, String password, String... ssids) throws SocketException {
        stop();
        this.context = context;
        String[] address = System.getProperty("app.smartlink.address", "255.255.255.255:49999").split(":");
        Runnable[] actions;
        try {
            target = InetAddress.getByName(address[0]);
            port = Integer.parseInt(address[1]);
            actions = buildSendActions(password, ssids);
        } catch (UnknownHostException e) {
            throw new SocketException(e.getMessage());
        }
        socket = new DatagramSocket();
        socket.setBroadcast(true);
        socket.setSoTimeout(100);
        running = true;
        for (Runnable action : actions) {
            new Thread(action, "smart-link").start();
        }
        mainHandler.postDelayed(timeout, TIMEOUT_MS);
    }

    @Override
    public void stop() {
        if (!running) return;
        close();
        if (listener != null) listener.onPairCancelled();
    }

    private void close() {
        running = false;
        mainHandler.removeCallbacks(timeout);
        socket.close();
    }

    /** The frame for one network: name, 0, password, 0, then the sum of the bytes before it. */
    byte[] frame(String ssid, String psw) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] name = ssid.getBytes(StandardCharsets.UTF_8);
        byte[] pass = (psw == null ? "" : psw).getBytes(StandardCharsets.UTF_8);
        out.write(name, 0, name.length);
        out.write(0);
        out.write(pass, 0, pass.length);
        out.write(0);
        int sum = 0;
        for (byte b : out.toByteArray()) sum += b & 0xff;
        checksum = sum & 0xff;
        out.write(checksum);
        return out.toByteArray();
    }

    /** Sends one datagram; false once the send has ended. */
    boolean send(byte[] data, int length) {
        if (!running) return false;
        try {
            socket.send(new DatagramPacket(data, length, target, port));
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    /** Waits up to 100 ms for a device's answer; a valid one ends the send and reaches the callback. */
    void receiveAnswer(final PairNetCallback callback) {
        byte[] buffer = new byte[64];
        DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
        try {
            socket.receive(packet);
        } catch (IOException e) {
            return;
        }
        String answer = new String(buffer, 0, packet.getLength(), StandardCharsets.US_ASCII);
        if (!answer.matches("SLA[0-9A-Fa-f]{14}") || Integer.parseInt(answer.substring(15), 16) != checksum) {
            return;
        }
        final WifiMacResult result = new WifiMacResult(answer.substring(3, 15));
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!running) return;
                close();
                if (callback != null) callback.onMacFound(result);
            }
        });
    }

    /** Pause between two rounds of datagrams. */
    static void pause(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException ignored) {
        }
    }
}
