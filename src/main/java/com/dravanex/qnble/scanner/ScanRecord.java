/*
 * Parses raw advertisement bytes once, in the constructor, into fields that the getters return.
 * Unknown AD types are skipped. A null or empty array leaves the name null and both collections
 * empty.
 */
package com.dravanex.qnble.scanner;

import android.os.ParcelUuid;
import android.util.SparseArray;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * An advertisement as received, split into its AD structures: local name, 16-bit service UUIDs
 * and manufacturer data (keyed by the little-endian company id).
 */
public class ScanRecord {
    private static final String BASE_UUID = "-0000-1000-8000-00805f9b34fb";

    private final byte[] bytes;
    private String localName;
    private final List<ParcelUuid> serviceUuids = new ArrayList<>();
    private final SparseArray<byte[]> manufacturerSpecificData = new SparseArray<>();

    public ScanRecord(byte[] bytes) {
        this.bytes = bytes;
        int i = 0;
        // Each structure starts with a length byte that counts the type byte plus the data, so the
        // data is length - 1 bytes and the next structure starts length + 1 bytes on. A zero
        // length, or a structure that runs past the array, ends parsing.
        while (bytes != null && i < bytes.length) {
            int length = bytes[i] & 0xff;
            if (length == 0 || i + length >= bytes.length) {
                break;
            }
            int type = bytes[i + 1] & 0xff;
            int start = i + 2;
            int size = length - 1;
            switch (type) {
                case 0x02:
                case 0x03:
                    for (int j = start; j + 1 < start + size; j += 2) {
                        // Example: 03 03 F0 FF holds one UUID, little-endian 0xFFF0, stored as
                        // 0000fff0-0000-1000-8000-00805f9b34fb. An odd trailing byte is ignored.
                        int uuid16 = (bytes[j] & 0xff) | ((bytes[j + 1] & 0xff) << 8);
                        serviceUuids.add(new ParcelUuid(UUID.fromString(String.format("0000%04x", uuid16) + BASE_UUID)));
                    }
                    break;
                case 0x08:
                case 0x09:
                    localName = new String(bytes, start, size);
                    break;
                case 0xff:
                    if (size >= 2) {
                        // Example: data 34 12 AA gives company 0x1234 with payload AA; a later
                        // entry for the same company replaces it.
                        int company = (bytes[start] & 0xff) | ((bytes[start + 1] & 0xff) << 8);
                        byte[] payload = new byte[size - 2];
                        System.arraycopy(bytes, start + 2, payload, 0, payload.length);
                        manufacturerSpecificData.put(company, payload);
                    }
                    break;
                default:
                    break;
            }
            i += length + 1;
        }
    }

    public byte[] getBytes() {
        return bytes;
    }

    public String getLocalName() {
        return localName;
    }

    public List<ParcelUuid> getServiceUuids() {
        return serviceUuids;
    }

    public SparseArray<byte[]> getManufacturerSpecificData() {
        return manufacturerSpecificData;
    }
}
