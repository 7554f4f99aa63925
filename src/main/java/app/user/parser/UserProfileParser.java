/*
 * Turns one user JSON object from the server into a UserProfile by copying fields one at a time
 * through Gson's JsonElement getters. Keys read without a has() check must be present, since
 * JsonObject.get returns null for a missing key and the getter call then throws. These include id,
 * account_name, gender, height, the unit and goal fields and avatar_url. Optional keys such as
 * email, weight, nick_name, birthday and time_stamp are set only when present. Goal weights are
 * clipped after they are copied, and time_stamp seconds become the creation date.
 */
package app.user.parser;

import android.annotation.SuppressLint;

import app.api.parse.JsonModelParser;
import app.data.model.UserProfile;
import app.datetime.DateUtils;
import app.text2.TextHelper;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public class UserProfileParser extends JsonModelParser<UserProfile> {

    public UserProfileParser() {
        Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
    }

    @Override
    public UserProfile parse(JsonObject jsonObject) {
        UserProfile user = new UserProfile();
        // set id
        user.setUserId(jsonObject.get("id").getAsLong());
        //set email
        if (jsonObject.has("email")) {
            user.setEmail(jsonObject.get("email").getAsString());
        }
        //set account name
        user.setAccountName(jsonObject.get("account_name").getAsString());
        //set gender
        user.setGender(jsonObject.get("gender").getAsInt());
        //set height
        user.setHeight(jsonObject.get("height").getAsInt());
        user.setHeightUnit(jsonObject.get("height_unit").getAsInt());
        user.setWaistline(jsonObject.get("waistline").getAsInt());
        user.setHip(jsonObject.get("hip").getAsInt());
        user.setPersonType(jsonObject.get("person_type").getAsInt());
        user.setCategoryType(jsonObject.get("category_type").getAsInt());
        user.setWeightUnit(jsonObject.get("weight_unit").getAsInt());
        user.setCurrentGoalWeight(jsonObject.get("current_goal_weight").getAsFloat());
        user.setWeightGoal(jsonObject.get("weight_goal").getAsFloat());
        user.setWeightGoalUnit(jsonObject.get("weight_goal_unit").getAsInt());
        user.setWeightGoalLb(jsonObject.get("weight_goal_lb").getAsFloat());
        // cap out-of-range goal weights
        if (jsonObject.get("weight_goal").getAsFloat() > 150 && jsonObject.get("weight_goal_unit").getAsInt() == 1) {
            user.setWeightGoal(150f);
        }
        if (jsonObject.get("weight_goal_lb").getAsFloat() > 330) {
            user.setWeightGoalLb(330f);
        }
        //set avatar url
        user.setAvatarUrl(jsonObject.get("avatar_url").getAsString());
        //set weight
        if (jsonObject.has("weight")) {
            user.setWeight(jsonObject.get("weight").getAsFloat());
        }

        //set nickName
        if (jsonObject.has("nick_name")) {
            user.setNickName(jsonObject.get("nick_name").getAsString());
        }

        if (jsonObject.has("birthday")) {
            user.setBirthday(DateUtils.parseDate(jsonObject.get("birthday")
                    .getAsString()));
        }

        if (jsonObject.has("time_stamp")) {
            // time_stamp is in seconds; formatting and parsing back drops the milliseconds
            Long timeStamp = jsonObject.get("time_stamp").getAsLong() * 1000;
            Date today;
            // A time_stamp of 0 leaves dateCreated unset rather than setting it to the epoch. For
            // example, time_stamp 1 becomes 1000 ms and formats as 1970-01-01 00:00:01 UTC.
            if (timeStamp != 0) {
                @SuppressLint("SimpleDateFormat") SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                formatter.setTimeZone(TimeZone.getTimeZone("UTC"));
                // Format and parse use the same pattern and the UTC time zone, so the round trip
                // gives the same instant at second resolution.
                String dateString = formatter.format(timeStamp);
                try {
                    today = formatter.parse(dateString);
                    user.setDateCreated(today);
                } catch (ParseException e) {
                    // A parse failure is only printed, and dateCreated then stays unset.
                    e.printStackTrace();
                }

            }

        }

        if (jsonObject.has("weight_goal_date")) {
            // The goal date is skipped when the key is missing and also when its string is blank,
            // so an empty value never reaches DateUtils.parseDate.
            if (TextHelper.isNotBlank(jsonObject.get("weight_goal_date").getAsString())) {
                user.setGoalDate(DateUtils.parseDate(jsonObject.get("weight_goal_date").getAsString()));
            }
        }
        if (jsonObject.has("facebook_account")) {
            user.setRegion(jsonObject.get("facebook_account").getAsString());
        }
        if (jsonObject.has("twitter_account")) {
            user.setCountry(jsonObject.get("twitter_account").getAsString());
        }
        if (jsonObject.has("line_account")) {
            user.setTimezone(jsonObject.get("line_account").getAsString());
        }
        // The account type is always 0, whatever the JSON holds.
        user.setAccountType(0);

        return user;
    }
}
