/*
 * Writes one weight record into Samsung Health from a list of typed values. Each item's type code
 * picks which put method stores its text value under its key, all in a single HealthData tagged
 * with the source device. The insert runs asynchronously, and the callback later gets the result
 * status together with the same list.
 */
package app.shealth;

import app.log.DebugLog;

import com.samsung.android.sdk.healthdata.HealthData;
import com.samsung.android.sdk.healthdata.HealthDataResolver;
import com.samsung.android.sdk.healthdata.HealthResultHolder;
import com.samsung.android.sdk.healthdata.HealthDataStore;
import com.samsung.android.sdk.healthdata.HealthDeviceManager;

import java.util.List;

public class WeightDataSync extends SHealthDataUtil {
    public WeightDataSync(HealthDataStore connection, InsertCallback callback) {
        super(connection, callback);
    }

    /**
     * Inserts the given weight values into Samsung Health and reports the result
     * code together with the given list to the callback.
     */
    public void insertWeights(final List<HealthDataForInsert> datas) {
        HealthDataResolver.InsertRequest.Builder builder = new HealthDataResolver.InsertRequest.Builder();
        builder.setDataType("com.samsung.health.weight");
        // The request is built empty here, and the filled HealthData is added to it only after the
        // loop below.
        final HealthDataResolver.InsertRequest request = builder.build();

        // Put the source device and the values into HealthData
        HealthData data = new HealthData();
        // If SHealthConnector has not yet set a device, the local device of the store becomes the
        // source and is kept for later calls.
        if (device == null)
            device = new HealthDeviceManager(connection).getLocalDevice();
        data.setSourceDevice(device.getUuid());

        for (int i = 0; i < datas.size(); i++) {
            HealthDataForInsert one = datas.get(i);
            // Type codes: 0 string, 1 long, 2 int, 3 bytes, 4 float, 5 double
            switch (one.getType()) {
                case 0:
                    data.putString(one.getKey(), one.getValue());
                    break;
                case 3:
                    // getBytes() encodes the text with the platform default charset.
                    data.putBlob(one.getKey(), one.getValue().getBytes());
                    break;
                case 4: {
                    // Text that is not a number makes parseFloat throw, and because this loop runs
                    // before the try block, the callback is not called in that case.
                    float value = Float.parseFloat(one.getValue());
                    // A body_fat value is kept only when it is in (0, 75]; for example, 80 or 0 is
                    // dropped without notice and the field is left out of the record.
                    if (one.getKey().equalsIgnoreCase("body_fat")) {
                        if (0 < value && value <= 75) {
                            data.putFloat(one.getKey(), value);
                        }
                    } else {
                        data.putFloat(one.getKey(), value);
                    }
                    break;
                }
                case 5:
                    data.putDouble(one.getKey(), Double.parseDouble(one.getValue()));
                    break;
                case 2:
                    data.putInt(one.getKey(), Integer.parseInt(one.getValue()));
                    break;
                case 1:
                    data.putLong(one.getKey(), Long.parseLong(one.getValue()));
                    break;
                // Codes outside 0 to 5 are stored as strings, just like code 0.
                default:
                    data.putString(one.getKey(), one.getValue());
                    break;
            }
        }
        request.addHealthData(data);

        try {
            resolver.insert(request).setResultListener(new HealthResultHolder.ResultListener<HealthResultHolder.BaseResult>() {
                @Override
                public void onResult(HealthResultHolder.BaseResult insertResult) {
                    // The status comes from the SDK result and is passed on as is; only the catch
                    // below sends the fixed code 4.
                    final int result = insertResult.getStatus();

                    DebugLog.logDebug("WeightUtil", "WeightUtil--insert:" + result);
                    callback.onResult(result, datas);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            DebugLog.logFitbit("sHealth--sync--fail:" + e.getLocalizedMessage());
            // A throw from insert is reported through the same callback as code 4, so callers see
            // both paths through the same callback.
            callback.onResult(4, datas);
        }
    }
}
