// Stand-in for the Wi-Fi scale itself (test scope and the start): receives smart-link datagrams and answers with its MAC.
package com.dravanex.scale.standin;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

/**
 * Stand-in for the Wi-Fi scale (no scale hardware here), in pairing mode. It listens on
 * 127.0.0.1 for the smart-link datagrams of the app's sender (app.smartlink.address, which start()
 * sets) and decodes the frame (name, 0, password, 0, checksum) from either form: the content after
 * "SLM", or the lengths of the datagrams after a 300-byte start datagram (length - 1 per byte).
 * When the decoded name and password are those of the network it can join, it answers the sender
 * once with "SLA", its MAC as 12 hex digits and the checksum of the frame it decoded; with any
 * other password it cannot join and never answers.
 */
public class WifiScaleStandIn {
    private final String ssid, password, mac;
    private final DatagramSocket socket;
    private final ByteArrayOutputStream lengths = new ByteArrayOutputStream();
    private SocketAddress answered;
    public volatile String decodedSsid, decodedPassword;

    /** mac as "AA:BB:CC:DD:EE:FF"; ssid and password: the network the scale can join. */
    public WifiScaleStandIn(String mac, String ssid, String password) throws IOException {
        this.mac = mac.replace(":", "");
        this.ssid = ssid;
        this.password = password;
        socket = new DatagramSocket(0, InetAddress.getLoopbackAddress());
        Thread thread = new Thread(this::listen, "wifi-scale-stand-in");
        thread.setDaemon(true);
        thread.start();
    }

    /** Points the app's smart-link sender at this scale. */
    public WifiScaleStandIn start() {
        System.setProperty("app.smartlink.address", "127.0.0.1:" + socket.getLocalPort());
        return this;
    }

    public void stop() {
        socket.close();
    }

    private void listen() {
        byte[] buffer = new byte[512];
        while (!socket.isClosed()) {
            DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
            try {
                socket.receive(packet);
            } catch (IOException e) {
                return;
            }
            int length = packet.getLength();
            byte[] frame = null;
            if (length > 3 && new String(buffer, 0, 3, StandardCharsets.US_ASCII).equals("SLM")) {
                frame = Arrays.copyOfRange(buffer, 3, length);
            } else if (length == 300) {
                frame = lengths.toByteArray();
                lengths.reset();
            } else {
                lengths.write(length - 1);
            }
            if (frame != null) onFrame(frame, packet.getSocketAddress());
        }
    }

    private void onFrame(byte[] frame, SocketAddress sender) {
        int end = frame.length - 1, sum = 0, zero = -1;
        if (end < 2) return;
        for (int i = 0; i < end; i++) {
            sum += frame[i] & 0xff;
            if (frame[i] == 0 && zero < 0) zero = i;
        }
        if ((sum & 0xff) != (frame[end] & 0xff) || zero < 0 || frame[end - 1] != 0) return;
        decodedSsid = new String(frame, 0, zero, StandardCharsets.UTF_8);
        decodedPassword = new String(frame, zero + 1, end - 1 - zero - 1, StandardCharsets.UTF_8);
        if (!decodedSsid.equals(ssid) || !decodedPassword.equals(password) || sender.equals(answered)) return;
        answered = sender;
        byte[] answer = String.format("SLA%s%02X", mac, frame[end] & 0xff).getBytes(StandardCharsets.US_ASCII);
        try {
            socket.send(new DatagramPacket(answer, answer.length, sender));
        } catch (IOException ignored) {
        }
    }
}
