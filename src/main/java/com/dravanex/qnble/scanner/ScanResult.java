/*
 * Parcelable carrier for BleScanService broadcasts. Only the device, the raw record bytes and the
 * rssi cross the parcel; the ScanRecord is rebuilt from the bytes on first use at the receiving
 * side.
 */
package com.dravanex.qnble.scanner;

import android.bluetooth.BluetoothDevice;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * A device found by BleScanService, with its advertisement and signal strength.
 */
public class ScanResult implements Parcelable {
    private final BluetoothDevice device;
    private final byte[] recordBytes;
    private final int rssi;
    /**
     * Left out of the parcel, so each side builds its own parsed copy.
     */
    private transient ScanRecord scanRecord;

    public ScanResult(BluetoothDevice device, byte[] recordBytes, int rssi) {
        this.device = device;
        this.recordBytes = recordBytes;
        this.rssi = rssi;
    }

    public BluetoothDevice getDevice() {
        return device;
    }

    public ScanRecord getScanRecord() {
        // Parsed once and cached; null bytes give a record with no name and no data.
        if (scanRecord == null) {
            scanRecord = new ScanRecord(recordBytes);
        }
        return scanRecord;
    }

    /**
     * The advertised name, else the name the system knows the device by.
     */
    public String getLocalName() {
        String name = getScanRecord().getLocalName();
        return name != null ? name : device.getName();
    }

    public int getRssi() {
        return rssi;
    }

    @Override
    public String toString() {
        // Calling this parses the record if it has not been parsed yet.
        return "ScanResult{" + device.getAddress() + ", " + getLocalName() + ", rssi=" + rssi + "}";
    }

    protected ScanResult(Parcel in) {
        // Fields are read in the same order writeToParcel writes them: device, record bytes, rssi.
        // Changing one side alone breaks unparceling.
        device = in.readParcelable(BluetoothDevice.class.getClassLoader());
        recordBytes = in.createByteArray();
        rssi = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(device, flags);
        dest.writeByteArray(recordBytes);
        dest.writeInt(rssi);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ScanResult> CREATOR = new Creator<ScanResult>() {
        @Override
        public ScanResult createFromParcel(Parcel in) {
            return new ScanResult(in);
        }

        @Override
        public ScanResult[] newArray(int size) {
            return new ScanResult[size];
        }
    };
}
