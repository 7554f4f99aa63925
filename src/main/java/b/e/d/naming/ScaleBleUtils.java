/*
 * Classifies a scanned BLE advertisement as an integer scale type and extracts a four-hex-digit
 * internal model from it. getScaleType branches first on the advertised local name, and for any
 * other name on the advertised service UUIDs. Depending on the branch, it then checks the first
 * manufacturer entry's company ID, fixed byte prefixes and marker bytes, and returns -1 when
 * nothing matches. getInternalModel calls getScaleType and uses the code to choose which two bytes
 * form the model string, taken either from the manufacturer payload or from the raw record. All
 * methods are static and keep no state.
 */
package b.e.d.naming;

import android.os.ParcelUuid;
import android.text.TextUtils;
import android.util.SparseArray;

import sdk.ble.common.log.Logger;
import b.e.d.uuids.GattUuids;

import com.dravanex.qnble.scanner.ScanRecord;
import com.dravanex.qnble.scanner.ScanResult;

import java.util.List;
import java.util.UUID;

public class ScaleBleUtils {

    /**
     * 解析公司ID
     */
    public static int getCompanyId(ScanRecord broadcastScanRecord) {
        Logger.e("ScaleBleUtils", "广播数据:" + Logger.formatBytes(broadcastScanRecord.getBytes()));
        SparseArray<byte[]> manufacturerData = broadcastScanRecord.getManufacturerSpecificData();
        int keyAt = 0;
        if (manufacturerData != null && manufacturerData.size() > 0) {
            // SparseArray keeps its keys in ascending order, so with several manufacturer entries
            // the smallest company ID is returned. A null or empty array yields 0.
            keyAt = manufacturerData.keyAt(0);
        }
        Logger.e("ScaleBleUtils", "decodeCompanyID:" + Integer.toHexString(keyAt));
        return keyAt;
    }

    /**
     * Returns "" when the advertisement is not recognised, "0000" when the type is known but the
     * chosen source is missing or too short, and otherwise four uppercase hex digits. Formatter
     * prints a negative byte as its unsigned value, so a byte of -1 becomes "FF".
     */
    public static String getInternalModel(ScanResult scanResult) {
        int type = getScaleType(scanResult);
        String internalModel = "0000";
        if (type == -1) {
            Logger.e("ScaleBleUtils", "解析内部型号时，校验设备为非公司设备");
            return "";
        }

        switch (type) {
            case 120:
            case 121: {
                SparseArray<byte[]> array = scanResult.getScanRecord().getManufacturerSpecificData();
                if (array != null && array.size() > 0) {
                    byte[] bytes = array.valueAt(0);
                    if (bytes != null && bytes.length > 16) {
                        // Bytes 13 and 14 are printed high-first, that is swapped: bytes[13]=0x34
                        // and bytes[14]=0x12 give "1234". The guard requires at least 17 bytes.
                        internalModel = String.format("%02X%02X", bytes[14], bytes[13]);
                    }
                }
                break;
            }
            case 122: // okok
            case 123: {
                // These types read from the whole raw record rather than from the manufacturer
                // payload, so offsets 8 and 9 count from the start of the advertisement and are
                // printed in order, not swapped.
                byte[] manufacturerSpecificData = scanResult.getScanRecord().getBytes();
                if (manufacturerSpecificData != null && manufacturerSpecificData.length > 16) {
                    internalModel = String.format("%02X%02X", manufacturerSpecificData[8], manufacturerSpecificData[9]);
                }
                break;
            }
            case 124: // QS1
            {
                SparseArray<byte[]> array = scanResult.getScanRecord().getManufacturerSpecificData();
                if (array != null && array.size() > 0) {
                    byte[] bytes = array.valueAt(0);
                    if (bytes != null && bytes.length > 23) {
                        // Same swapped order as types 120/121, but at offsets 21 and 20; at least
                        // 24 bytes are required.
                        internalModel = String.format("%02X%02X", bytes[21], bytes[20]);
                    }
                }
            }
            break;
            case 125: // 厨房秤 双向广播
            {
                byte[] manufacturerSpecificData = scanResult.getScanRecord().getBytes();
                if (manufacturerSpecificData != null && manufacturerSpecificData.length > 26)
                    internalModel = String.format("%02X%02X", manufacturerSpecificData[22], manufacturerSpecificData[23]);
            }
            break;
            default: {
                // Handles every remaining code getScaleType can return (100, 130, 131 and the
                // override value 1) by reading the first two payload bytes in order.
                SparseArray<byte[]> manufacturerData = scanResult.getScanRecord().getManufacturerSpecificData();
                if (manufacturerData != null && manufacturerData.size() > 0) {
                    byte[] scanRecord = manufacturerData.valueAt(0);
                    if (scanRecord != null && scanRecord.length > 1) {
                        internalModel = String.format("%02X%02X", scanRecord[0], scanRecord[1]);
                    }
                }
                break;
            }
        }
        Logger.e("ScaleBleUtils", "decodeInternalModel:" + internalModel);
        return internalModel;

    }

    private static boolean isCs10cScale(ScanResult scanResult) {
        return scanResult.getLocalName() != null && scanResult.getLocalName().equals("Yolanda-CS10C");
    }

    /**
     * 根据广播名称和广播数据获取秤类型
     */
    public static int getScaleType(ScanResult scanResult) {
        // Name checks are exact and case-sensitive, and at most one name branch runs. Any other
        // name, including a null or empty one, falls through to the service UUID test in the final
        // else.
        String localName = scanResult.getLocalName();
        int type = -1;
        if (!TextUtils.isEmpty(localName) && localName.equals("QN-S3")) {
            SparseArray<byte[]> manufacturerData = scanResult.getScanRecord().getManufacturerSpecificData();
            if (manufacturerData != null && manufacturerData.size() > 0) {

                // 是否为公司companyID：ffff、01a8
                int companyId = getCompanyId(scanResult.getScanRecord());
                boolean hasCompanyId = companyId == Integer.parseInt("ffff", 16) || companyId == Integer.parseInt("01a8", 16);
                if (hasCompanyId) {
                    byte[] broadcast = scanResult.getScanRecord().getBytes();
                    if (broadcast != null && broadcast.length > 30) {
                        // The first five raw bytes must equal a fixed prefix; the guard requiring
                        // more than 30 bytes keeps index 20 in range.
                        String packetData = String.format("%02X%02X%02X%02X%02X", broadcast[0], broadcast[1], broadcast[2], broadcast[3], broadcast[4]);
                        Logger.e("ScaleBleUtils", "普通广播秤前缀=" + packetData);
                        if (packetData.equals("0201060609")) {
                            // Bit 7 of byte 20 picks 121 when set and 120 when clear. The byte is
                            // sign-extended before the shift, but & 0x01 keeps only that bit: 0x80
                            // is -128, >> 7 gives -1, & 1 gives 1, so 121; 0x7F gives 0, so 120.
                            boolean isBroadAll = (1 == ((broadcast[20] >> 7) & 0x01));
                            type = isBroadAll ? 121 : 120;
                        }
                    } else {
                        Logger.e("ScaleBleUtils", "普通广播秤广播数据为空或者长度不对");
                    }
                } else {
                    Logger.e("ScaleBleUtils", "checkScaleType,非公司companyID");
                }
            }
        } else if (!TextUtils.isEmpty(localName) && "QS1".equals(localName)) {
            SparseArray<byte[]> manufacturerData = scanResult.getScanRecord().getManufacturerSpecificData();
            if (manufacturerData != null && manufacturerData.size() > 0) {

                // 是否为公司companyID：ffff、01a8
                int companyId = getCompanyId(scanResult.getScanRecord());
                boolean hasCompanyId = companyId == Integer.parseInt("ffff", 16) || companyId == Integer.parseInt("01a8", 16);
                if (hasCompanyId) {
                    byte[] broadcast = scanResult.getScanRecord().getBytes();
                    String packetData = String.format("%02X%02X%02X%02X%02X", broadcast[0], broadcast[1], broadcast[2], broadcast[3], broadcast[4]);
                    if (packetData.equals("0201061BFF")) {
                        // Type 124 needs both the five-byte prefix and bytes 7 and 8 equal to one
                        // of two marker pairs; a match on the prefix alone leaves -1.
                        String internalModel = String.format("%02X%02X", broadcast[7], broadcast[8]);
                        if (internalModel.equals("AABB") || internalModel.equals("AACC")) {
                            type = 124;
                        }

                    }
                }
            }

        } else if (!TextUtils.isEmpty(localName) && "OKOK".equals(localName)) {
            // 判断okok
            byte[] broadcast = scanResult.getScanRecord().getBytes();
            if (broadcast != null && broadcast.length > 16) {
                // This branch skips the company ID check and compares only bytes 2 and 3 of the
                // raw record.
                String packetData = String.format("%02X%02X", broadcast[2], broadcast[3]);
                Logger.e("ScaleBleUtils", "okok广播秤前缀=" + packetData);

                if ("AA75".equalsIgnoreCase(packetData)) {
                    type = 122;
                }

            } else {
                Logger.e("ScaleBleUtils", "okok广播秤广播数据为空或者长度不对");
            }
        }  else if (!TextUtils.isEmpty(localName) && "KitchenScale".equals(localName)) {
            // 判断厨房秤广播前缀：7A5F，或双向前缀 7A60
        byte[] broadcast = scanResult.getScanRecord().getBytes();
        if (broadcast != null && broadcast.length > 16) {
            // Both pairs are formatted before comparing. Bytes 2 and 3 are tested first, so a
            // record matching both pairs yields 123, and 125 is chosen only when bytes 7 and 8
            // match.
            String packetData = String.format("%02X%02X", broadcast[2], broadcast[3]);
            String packetDualData = String.format("%02X%02X", broadcast[7], broadcast[8]);
            Logger.e("ScaleBleUtils", "厨房广播秤前缀=" + packetData + ",双向前缀：" + packetDualData);

            if ("7A5F".equalsIgnoreCase(packetData)) {
                type = 123;
            } else if ("7A60".equalsIgnoreCase(packetDualData)) {
                type = 125;

            }

        } else {
            Logger.e("ScaleBleUtils", "厨房广播秤广播数据为空或者长度不对");
        }
        } else {
            List<ParcelUuid> serviceUuids = scanResult.getScanRecord().getServiceUuids();

            // At least one of four service UUIDs must be advertised; otherwise -1 is kept and the
            // whole scan result is logged.
            if (serviceUuids != null && (serviceUuids.contains(new ParcelUuid(GattUuids.SERVICE_FFF0)) || serviceUuids.contains(new ParcelUuid(GattUuids.SERVICE_FFE0))
                    || serviceUuids.contains(new ParcelUuid(GattUuids.SERVICE_FEB3)) || serviceUuids.contains(new ParcelUuid(UUID.fromString("0000181d-0000-1000-8000-00805f9b34fb"))))) {
            SparseArray<byte[]> manufacturerData = scanResult.getScanRecord().getManufacturerSpecificData();
            if (manufacturerData != null && manufacturerData.size() > 0) {

                // 是否为公司companyID：ffff、01a8
                int companyId = getCompanyId(scanResult.getScanRecord());
                boolean hasCompanyId = companyId == Integer.parseInt("ffff", 16) || companyId == Integer.parseInt("01a8", 16);
                if (hasCompanyId) {
                    // 131 needs the extra service UUID, the first of the two company IDs and a
                    // payload longer than 14 bytes; every other accepted device becomes 130 or
                    // 100.
                    if (serviceUuids.contains(new ParcelUuid(UUID.fromString("0000181d-0000-1000-8000-00805f9b34fb")))
                            && companyId == Integer.parseInt("ffff", 16) && manufacturerData.valueAt(0).length > 14) {
                        type = 131;
                    } else {
                        byte[] data = manufacturerData.valueAt(0);
                        // A payload of 11 bytes or fewer cannot hold index 11 and defaults to 100.
                        // Otherwise byte 11 equal to 0x30 or 0x31 gives 130, and any other value
                        // gives 100.
                        if (data == null || data.length <= 11) {
                            type = 100;
                        } else if (data[11] == 0x30 || data[11] == 0x31) {
                            type = 130;
                        } else {
                            type = 100;
                        }
                    }
                } else {
                    Logger.e("ScaleBleUtils", "checkScaleType,非公司companyID");
                }
            } else {
                Logger.e("ScaleBleUtils", "设备广播数据为空");
            }

        } else {
            Logger.e("ScaleBleUtils", "不是qnScale--scanResult:" + scanResult);
        }
        }

        // Runs after every branch and overrides its result, -1 included, so a device with the
        // exact name tested by isCs10cScale is reported as type 1.
        if (isCs10cScale(scanResult)) {
            type = 1;
            Logger.e("ScaleBleUtils", "getLocalName=" + scanResult.getLocalName() + ",deviceName=" + scanResult.getDevice().getName());
        }
        return type;
    }
}
