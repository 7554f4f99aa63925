/*
 * Turns server JSON into device entities with Gson, marking each one as already synced.
 */
package app.device.parse;

import app.device.BindDevice;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;

import java.util.ArrayList;
import java.util.List;

public class DeviceInfoParser {

    /**
     * Date fields in the JSON must match this pattern, for example "2020-01-31 08:15:00".
     */
    private Gson gson = new GsonBuilder()
            .setDateFormat("yyyy-MM-dd HH:mm:ss")
            .create();

    public BindDevice parse(JsonElement jsonElement) {
        BindDevice device = gson.fromJson(jsonElement, BindDevice.class);
        // Status 2 is the same value the repository sets after a successful bind, so parsed
        // devices count as synced rather than pending.
        device.setUploadStatus(2);
        return device;
    }

    public List<BindDevice> parseList(JsonArray jsonArray) {
        List<BindDevice> devices = new ArrayList<>(jsonArray.size());
        for (JsonElement jsonElement : jsonArray) {
            devices.add(parse(jsonElement));
        }
        return devices;
    }
}
