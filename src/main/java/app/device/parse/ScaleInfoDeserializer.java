/*
 * Maps one scale-model JSON object into a device-info entity by hand rather than by reflection.
 * Brand fields are read from a nested "brand_info" object, and the flag fields are read as
 * integers. Any required key that is missing makes get return null and the call fails.
 */
package app.device.parse;

import app.api.parse.JsonModelParser;
import app.device.DeviceInfo;

import com.google.gson.JsonObject;

public class ScaleInfoDeserializer extends JsonModelParser<DeviceInfo> {

    public ScaleInfoDeserializer() {}

    @Override
    public DeviceInfo parse(JsonObject json) {

        DeviceInfo info = new DeviceInfo();

        // These keys are required; an absent key or a JSON null here throws instead of producing
        // an empty field.
        info.setScaleName(json.get("scale_name").getAsString());
        info.setInternalModel(json.get("internal_model").getAsString());

        JsonObject brandJson = json.getAsJsonObject("brand_info");
        info.setLogo(brandJson.get("logo").getAsString());
        info.setLogoIco(brandJson.get("logo_ico").getAsString());
        info.setCompanyName(brandJson.get("company_name").getAsString());
        info.setBrandName(brandJson.get("brand_name").getAsString());
        info.setCompanyAddress(brandJson.get("company_address").getAsString());
        info.setCompanyContact(brandJson.get("company_contact").getAsString());
        info.setCompanyDescription(brandJson.get("company_description").getAsString());



        // An empty string means no profile version and becomes 0; otherwise getAsInt parses a
        // numeric string, so "3" becomes 3.
        if(!json.get("ble_profile_version").getAsString().equals("")){
            info.setBleProfileVersion(json.get("ble_profile_version").getAsInt());
        }else {
            info.setBleProfileVersion(0);
        }

        info.setModel(json.get("model").getAsString());

        // Same rule as the profile version: "" gives 0 and "2" gives 2, while a non-numeric string
        // throws NumberFormatException.
        String method = json.get("method").getAsString();
        if (method.length() == 0) {
            info.setMethod(0);
        } else {
            info.setMethod(Integer.parseInt(method));
        }

        info.setBodyShape(json.get("body_shape").getAsInt());
        info.setFatFreeWeight(json.get("fat_free_weight").getAsInt());

        // This model always gets fat-free weight 1, overriding whatever the server sent.
        if(info.getModel().equals("Yolanda-CS10C")){
            info.setFatFreeWeight(1);
        }
        info.setWeight(json.get("weight").getAsInt());
        info.setBmi(json.get("bmi").getAsInt());
        info.setBodyFat(json.get("bodyfat").getAsInt());
        info.setSubFat(json.get("subfat").getAsInt());
        info.setVisFat(json.get("visfat").getAsInt());
        info.setWater(json.get("water").getAsInt());
        info.setMuscle(json.get("muscle").getAsInt());
        info.setBone(json.get("bone").getAsInt());
        info.setSinew(json.get("sinew").getAsInt());
        info.setProtein(json.get("protein").getAsInt());
        info.setBmr(json.get("bmr").getAsInt());
        info.setBodyAge(json.get("bodyage").getAsInt());

        // Optional key: when it is absent, the entity keeps its default force flag.
        if (json.has("force_flag")) {
            info.setForceFlag(json.get("force_flag").getAsInt());
        }

        return info;
    }
}
