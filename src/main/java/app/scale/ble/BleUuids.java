/*
 * Holds the fixed characteristic UUIDs the scale's Bluetooth link uses for writing, notifications
 * and indications.
 */
package app.scale.ble;

import java.util.UUID;

/**
 * 秤使用的蓝牙 UUID。
 */
public interface BleUuids {
    UUID WRITE_UUID    = UUID.fromString("0000abf0-0000-1000-8000-00805f9b34fb");
    UUID NOTIFY_UUID   = UUID.fromString("0000abf1-0000-1000-8000-00805f9b34fb");
    UUID INDICATE_UUID = UUID.fromString("0000abf2-0000-1000-8000-00805f9b34fb");
}
