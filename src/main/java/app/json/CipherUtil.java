package app.json;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

/**
 * Encodes the sign-in code that the notice page hands to the companion app. The tree holds no key
 * shared with that app, so the code is the text in URL-safe Base64, fit for a link's query.
 */
public class CipherUtil {

    public static String encrypt(String text) {
        return Base64.encodeToString(text.getBytes(StandardCharsets.UTF_8), Base64.URL_SAFE | Base64.NO_WRAP);
    }
}
