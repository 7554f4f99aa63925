/*
 * Converts between the network UserModel, the stored UserProfile and the RequestParams sent to the
 * server. The two static toEntity methods build a new profile from a model. They copy only
 * identity and body fields and reset every other field to a default. toUserModel copies a stored
 * profile back field by field, and toUserModels applies it to a list. toRequestParams builds the
 * upload form from a model.
 */
package app.mapper;

import app.api.client.RequestParams;
import app.data.model.UserProfile;
import app.data.repository.UserRepository;
import app.datetime.DateUtils;
import app.json.TimeProvider;
import app.text2.TextHelper;

import com.torravel.foreign.user.model.UserModel;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class UserConverter {

    public UserConverter() {
        new UserRepository();
    }

    /**
     * The id comes from TimeProvider's timestamp, not from the model. Fields the model does not
     * supply are reset to fixed defaults: weight unit 2, goal unit 1 and account type 1.
     */
    public static UserProfile toEntity(UserModel user) {
        long userId = TimeProvider.INSTANCE.getTimestamp();

        UserProfile userDb = new UserProfile();
        userDb.setUserId(userId);
        userDb.setAvatarUrl(user.avatarPath);
        userDb.setGender(user.gender);
        userDb.setHeight(user.height);
        userDb.setAccountName(user.name);
        userDb.setNickName(user.nickName);
        userDb.setBirthday(user.birthday);
        // Email, location and timezone become empty strings, and every measurement and goal value
        // becomes zero, so a profile built here carries a weight of 0.
        userDb.setEmail("");
        userDb.setHeightUnit(0);
        userDb.setWaistline(0);
        userDb.setHip(0);
        userDb.setPersonType(0);
        userDb.setCategoryType(0);
        userDb.setWeightUnit(2);
        userDb.setCurrentGoalWeight(0f);
        userDb.setWeightGoalUnit(1);
        userDb.setWeightGoal(0f);
        userDb.setGoalDate(null);
        userDb.setWeight(0f);
        userDb.setDateCreated(null);
        userDb.setCountry("");
        userDb.setTimezone("");
        userDb.setRegion("");
        userDb.setWeightGoalLb(0f);
        userDb.setAccountType(1);
        return userDb;
    }

    /**
     * Same as toEntity, but the id comes from the fixed timestamp, the user type is set to 0 and the nick
     * name is cleared instead of copied.
     */
    public static UserProfile toEntityWithoutId(UserModel user) {
        long userId = TimeProvider.INSTANCE.getFixedTimestamp();

        UserProfile userDb = new UserProfile();
        userDb.setUserId(userId);
        userDb.setAvatarUrl(user.avatarPath);
        userDb.setGender(user.gender);
        userDb.setHeight(user.height);
        userDb.setAccountName(user.name);
        userDb.setBirthday(user.birthday);
        userDb.setUserType(0);
        userDb.setEmail("");
        userDb.setHeightUnit(0);
        userDb.setWaistline(0);
        userDb.setHip(0);
        userDb.setPersonType(0);
        userDb.setCategoryType(0);
        userDb.setWeightUnit(2);
        userDb.setCurrentGoalWeight(0f);
        userDb.setWeightGoalUnit(1);
        userDb.setWeightGoal(0f);
        userDb.setGoalDate(null);
        userDb.setWeight(0f);
        userDb.setNickName("");
        userDb.setDateCreated(null);
        userDb.setCountry("");
        userDb.setTimezone("");
        userDb.setRegion("");
        userDb.setWeightGoalLb(0f);
        userDb.setAccountType(1);
        return userDb;
    }

    /**
     * The model is allocated before the null check, but a null profile still returns null rather
     * than an empty model.
     */
    public UserModel toUserModel(UserProfile user) {
        UserModel model = new UserModel();
        if (user == null) return null;
        model.userId = user.getUserId();
        model.name = user.getAccountName();
        model.avatarPath = user.getAvatarUrl();
        model.gender = user.getGender();
        model.birthday = user.getBirthday();
        model.height = user.getHeight();
        model.accountType = user.getAccountType();
        model.userType = user.getUserType();
        model.account = user.getEmail();
        model.heightUnit = user.getHeightUnit();
        model.waistline = user.getWaistline();
        model.hip = user.getHip();
        model.athleteLevel = user.getPersonType();
        model.categoryType = user.getCategoryType();
        model.weightUnit = user.getWeightUnit();
        model.currentGoalWeight = user.getCurrentGoalWeight();
        model.goalWeight = user.getWeightGoal();
        model.weightGoalUnit = user.getWeightGoalUnit();
        model.nickName = user.getNickName();
        model.goalDate = user.getGoalDate();
        // Region, country and timezone are carried in the model's device fields: region goes to
        // deviceMac, country to deviceName and timezone to deviceModel.
        model.deviceMac = user.getRegion();
        model.deviceName = user.getCountry();
        model.deviceModel = user.getTimezone();
        model.measureTime = user.getDateCreated();
        // The check compares a reference, so a missing weight is skipped and model.weight keeps
        // the value a new UserModel starts with.
        if (user.getWeight() != null) {
            model.weight = user.getWeight();
            model.measureTime = user.getDateCreated();
        }
        model.accountType = user.getAccountType();

        // A null pound goal maps to 0, so a profile with no lb goal yields a goalWeightLb of 0.
        model.goalWeightLb = user.getWeightGoalLb() == null ? 0 : user.getWeightGoalLb();
        return model;
    }

    /**
     * The list is presized to the input size. A null element becomes a null entry because
     * toUserModel returns null for it, and a null list throws NullPointerException at
     * users.size().
     */
    public List<UserModel> toUserModels(List<UserProfile> users) {
        List<UserModel> userModels = new ArrayList<>(users.size());
        for (UserProfile user : users) {
            userModels.add(toUserModel(user));
        }
        return userModels;
    }

    public RequestParams toRequestParams(UserModel user) {
        RequestParams params = new RequestParams();

        // Id and weight are sent only for a user with a nonzero id; a new user with userId 0 omits
        // both keys.
        if (user.userId != 0) {
            params.put("id", user.userId);
        }
        if (user.userId != 0) {
            params.put("weight", user.weight);
        }
        // A nick name that TextHelper reports as blank is left out of the request.
        if(TextHelper.isNotBlank(user.nickName)) {
            params.put("nick_name", user.nickName);
        }

        params.put("account_name", user.name);
        params.put("email", user.account);
        // The birthday goes out as a string in the pattern yyyy-MM-dd, formatted through
        // DateUtils.formatChinese.
        params.put("birthday", DateUtils.formatChinese(user.birthday, "yyyy-MM-dd"));
        params.put("waistline", user.waistline);
        params.put("hip", user.hip);
        String avatarPath = user.avatarPath;
        // The avatar is attached as a File only when the path is set and the file exists on disk;
        // otherwise no avatar key is sent.
        if (avatarPath != null) {
            File avatarFile = new File(avatarPath);
            if (avatarFile.exists())
                params.put("avatar", avatarFile);
        }
        params.put("height", user.height);
        params.put("gender", user.gender);
        params.put("height_unit", user.heightUnit);
        // Weight unit and category type are sent as the constants 1 and 0, whatever the model's
        // own values are.
        params.put("weight_unit", 1);
        params.put("category_type", 0);
        return params;
    }

}
