package app.api.parse;

import com.google.gson.JsonArray;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Turns server JSON into model objects, one object or a whole array.
 */
public abstract class JsonModelParser<T> {

    public abstract T parse(JsonObject json);

    public T fromJson(JsonObject json) {
        return parse(json);
    }

    public List<T> parseList(JsonArray array) {
        List<T> list = new ArrayList<>();
        for (int i = 0; i < array.size(); i++) {
            list.add(parse(array.get(i).getAsJsonObject()));
        }
        return list;
    }
}
