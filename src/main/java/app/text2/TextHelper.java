/*
 * Offers string checks for email, password and blank input. It also offers a span helper that
 * enlarges and colours a leading number, and helpers that fill a string resource's format
 * placeholders using String.format in the default locale.
 */
package app.text2;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;

import app.api.client.CommonParams;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TextHelper {
    /**
     * 邮箱格式校验
     *
     * @param email
     * @return
     */
    public static boolean isValidEmail(String email) {
        boolean isValid = false;
        try {
            String expression = "[A-Z0-9a-z._%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,4}";
            // matches() needs the whole string to fit: allowed local characters, @, a domain, and
            // a final suffix of 2 to 4 letters. A null email makes the matcher throw, and the
            // catch turns that into false.
            CharSequence inputStr = email;

            //建立编译器
            Pattern pattern = Pattern.compile(expression);
            Matcher matcher = pattern.matcher(inputStr);

            //如果匹配到则返回true
            if (matcher.matches()) {
                isValid = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isValid;
    }

    /**
     * 判断字符串是否为空
     *
     * @param str
     * @return
     */
    public static boolean isBlank(String str) {
        // null is tested first, so trim is never called on it. Whitespace-only strings count as
        // blank.
        return ((str == null) || (str.trim().equals("")) || (str.isEmpty()));
    }

    public static boolean isNotBlank(String str) {
        return !isBlank(str);
    }

    /**
     * 高亮开头的数字
     */
    public static SpannableStringBuilder highlightLeadingNumber(String wholeText, int colorResId) {
        SpannableStringBuilder numberHighlighted = new SpannableStringBuilder(wholeText);
        // The parameter is used directly as the colour value, not looked up as a resource.
        int textColor = colorResId;

        ForegroundColorSpan colorSpan = new ForegroundColorSpan(textColor);
        RelativeSizeSpan sizeSpan = new RelativeSizeSpan(1.3f);
        boolean endFlag = false;
        int index = 0;
        // The scan stops at the first character that is neither a digit nor a dot. "12.5kg" stops
        // at index 4, so "12.5" is enlarged 1.3 times and coloured. Text that starts with any
        // other character gets empty spans.
        while (index < wholeText.length() && !endFlag) {
            if (Character.isDigit(wholeText.charAt(index)) || String.valueOf(wholeText.charAt(index)).equals(".")) {
                index++;
            } else {
                endFlag = true;
            }
        }
        numberHighlighted.setSpan(sizeSpan, 0,
                index, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        numberHighlighted.setSpan(colorSpan, 0,
                index, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        return numberHighlighted;
    }

    public static String formatTwoResources(Context context, int resId, int resId2) {
        String text = context.getResources().getString(resId);
        String text2 = context.getResources().getString(resId2);
        // The second resource's text fills the first placeholder of the first resource's format
        // string.
        return String.format(text, text2);

    }

    public static String formatWithArgs(Context context, int resId, String... args) {
        String text = context.getResources().getString(resId);
        return String.format(text, args);
    }


    public static String formatWithString(Context context, int resID, String askOurExperts) {
        String text = context.getResources().getString(resID);
        return String.format(text, askOurExperts);
    }

    public static String formatResource(Context context, int resId) {
        String resStr = context.getResources().getString(resId);
        return String.format(resStr, CommonParams.appName);
    }

    public static boolean isValidPassword(String pawssword) {
        boolean flag = false;

        // The pattern accepts six to sixteen printable ASCII characters from ! to ~, so spaces are
        // excluded. Because ^ and $ anchor it, find acts as a whole-string match.
        String expression = "^[\\x21-\\x7E]{6,16}$";
        CharSequence inputStr = pawssword;

        //建立编译器
        Pattern pattern = Pattern.compile(expression);
        Matcher matcher = pattern.matcher(inputStr);

        //如果匹配到则返回true
        if (pawssword.equals("")) {
            flag = true;
        } else if (matcher.find()) {
            flag = true;
        } else {
            flag = false;
        }
        return flag;
    }
}
