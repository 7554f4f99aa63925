/*
 * GATT service and characteristic UUIDs for the scale, such as the battery-level UUID
 * WifiConfigDecoder checks to skip notifications.
 */
package b.e.d.uuids;

import java.util.UUID;

public interface GattUuids {
    /**
     * These 16-bit IDs sit on the Bluetooth base UUID, so each FFEx and FFFx constant differs only
     * in its xxxx part of 0000xxxx-0000-1000-8000-00805f9b34fb.
     */
    UUID SERVICE_FFE0 = UUID.fromString("0000ffe0-0000-1000-8000-00805f9b34fb");
    UUID CHAR_FFE1 = UUID.fromString("0000ffe1-0000-1000-8000-00805f9b34fb");
    UUID CHAR_FFE3 = UUID.fromString("0000ffe3-0000-1000-8000-00805f9b34fb");

    UUID SERVICE_FFF0 = UUID.fromString("0000fff0-0000-1000-8000-00805f9b34fb");
    UUID CHAR_FFF1 = UUID.fromString("0000fff1-0000-1000-8000-00805f9b34fb");
    UUID CHAR_FFF2 = UUID.fromString("0000fff2-0000-1000-8000-00805f9b34fb");

    /**
     * 0x180F and 0x2A19 are the standard Bluetooth Battery Service and its Battery Level
     * characteristic.
     */
    UUID SERVICE_BATTERY = UUID.fromString("0000180f-0000-1000-8000-00805f9b34fb");
    UUID CHAR_BATTERY_LEVEL = UUID.fromString("00002a19-0000-1000-8000-00805f9b34fb");

    /**
     * 0x1800 and 0x2A00 are the standard Generic Access service and its Device Name
     * characteristic.
     */
    UUID SERVICE_GENERIC_ACCESS = UUID.fromString("00001800-0000-1000-8000-00805f9b34fb");
    UUID CHAR_DEVICE_NAME = UUID.fromString("00002a00-0000-1000-8000-00805f9b34fb");

    UUID CHAR_FFE4 = UUID.fromString("0000ffe4-0000-1000-8000-00805f9b34fb");
    UUID CHAR_FFE2 = UUID.fromString("0000ffe2-0000-1000-8000-00805f9b34fb");
    UUID CHAR_FFE5 = UUID.fromString("0000ffe5-0000-1000-8000-00805f9b34fb");

    /**
     * Full 128-bit UUIDs not on the Bluetooth base; they share a prefix and differ only in their
     * last four hex digits.
     */
    UUID CHAR_CUSTOM_1912 = UUID.fromString("00010203-0405-0607-0809-0a0b0c0d1912");
    UUID CHAR_CUSTOM_2B12 = UUID.fromString("00010203-0405-0607-0809-0a0b0c0d2b12");

    UUID SERVICE_FEB3 = UUID.fromString("0000feb3-0000-1000-8000-00805f9b34fb");
}
