/*
 * Converts and formats body weight between kilograms, pounds and stones, converts height between
 * centimetres and feet/inches, and rounds or truncates floats for display. Most rounding builds a
 * BigDecimal from the value's decimal string and rounds half up, so results follow the printed
 * digits rather than the binary value. normalizeWeight turns kilograms into pounds snapped to 0.2
 * lb, and the toStones and formatStonePounds methods build on it. The formatStonesPounds methods
 * take pounds directly.
 */
package app.text;

import android.annotation.SuppressLint;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.Random;

/**
 * 单位换算, 比如千克磅转换,身高单位转换
 */
public class Units {

    private static DecimalFormat mDfOneDp = new DecimalFormat("0.0");
    private static DecimalFormat mDfTwoDp = new DecimalFormat("0.00");

    /**
     * 小数点位数取舍
     *
     * @param value
     * @param decimalPlaces 取几位小数点
     * @return
     */
    public static float roundFloat(float value, int decimalPlaces) {
        // Building from String.valueOf keeps the float's short decimal form, so 2.675f rounds to
        // 2.68 at two places.
        BigDecimal bigDecimal = new BigDecimal(String.valueOf(value));
        //ROUND_HALF_UP 四舍五入,尾数>=5則加1
        BigDecimal result = bigDecimal.setScale(decimalPlaces, BigDecimal.ROUND_HALF_UP);
        return result.floatValue();
    }

    public static float roundTenth(double number) {
        float result = 0;
        // NaN or infinite input makes the BigDecimal constructor throw NumberFormatException,
        // which is caught, so the result stays 0.
        try {
            BigDecimal bigDecimal = new BigDecimal(String.valueOf(number));
            final int roundInt = 1;
            //将第2位小数的数值四舍五入保留1位小数
            BigDecimal bigDecimal1 = bigDecimal.setScale(roundInt, BigDecimal.ROUND_HALF_UP);//ROUND_HALF_UP 四舍五入,尾数>=5則加1
            result = bigDecimal1.floatValue();
        } catch (NumberFormatException e) {
        }
        return result;
    }

    /**
     * 保留一位小数点
     */
    public static String formatOneDecimal(float f) {
        String value = f + "";
        int i = value.indexOf(".");
        // This truncates instead of rounding: 12.38f prints as "12.38" and becomes "12.3".
        value = value.substring(0, i + 2);
        return value;
    }

    /**
     * 保留两位小数点
     */
    public static String formatTwoDecimal(float f) {
        String value = f + "";
        int i = value.indexOf(".");
        // A float string with one decimal, such as "12.5", gets a zero added and becomes "12.50".
        // Longer strings are cut, so "12.345" gives "12.34".
        if (value.length() == i + 2) {//保留2个小数位
            return value + "0";
        }
        value = value.substring(0, i + 3);
        return value;
    }

    /**
     * 保留一位小数点
     */
    public static float roundFloatTenth(float value) {
        return roundTenth(value);
    }


    /**
     * 千克转磅, 以0.2磅为单位取整
     */
    public static float normalizeWeight(float weight) {
        float roundWeight = roundTwoFloat(weight * 100);
        // The weight is first scaled to hundredths of a kilogram. Multiplying by 11023 and
        // dividing by 100000 counts 0.2 lb steps, and adding 50000 rounds that count half up. For
        // 70 kg: 7000 * 11023 = 77161000; adding 50000 and dividing by 100000 gives 772.11. The
        // cast keeps 772 steps, and 772 * 2 / 10 gives 154.4 lb.
        int pounds = (int) ((roundWeight * 11023f + 50000f) / 100000f);
        double value = (pounds * 2) / 10.0;
        return roundTwoFloat(value);
    }

    /**
     * 一般来说磅的小数位数一半取整数;千克的一半保留一位小数点
     */
    public static float kgToPounds(float kg) { //千克 转--> 磅
        // 70 kg gives 154.3236 lb, rounded to 154.3, whereas normalizeWeight snaps the same weight
        // to 154.4.
        return roundTenth(kg * 2.2046226218488);
    }

    public static String formatStonePounds(float pounds) {
        float pound = 0;
        int stone = 0;
        // The argument goes through normalizeWeight, so it is converted as kilograms. 70 gives
        // 154.4 lb, which splits into 11 whole stones (154 / 14) and a 0.4 remainder, printed
        // "11st0.4lb".
        float rouned = normalizeWeight(pounds);
        if (rouned < 14) {
            return formatDecimal(rouned, 1) + "lb";
        } else {
            pound = rouned % 14;
            stone = (int) rouned;
            if (pound == 0) {
                return (stone / 14) + "st";
            } else {
                return (stone / 14) + "st" + formatDecimal(rouned % 14, 1) + "lb";
            }
        }
    }

    /**
     * 輸出整數值
     */
    public static String formatStonePoundsRounded(float pounds) {
        float pound = 0;
        int stone = 0;
        float rouned = normalizeWeight(pounds);
        if (rouned < 14) {
            return formatOneDecimal(rouned) + "lb";
        } else {
            pound = rouned % 14;
            stone = (int) rouned;
            if (pound == 0) {
                return (stone / 14) + "st";
            } else {
                // Here the pounds are rounded to a whole number before splitting, so 154.4 becomes
                // 154 and prints "11st0lb".
                return Math.round(rouned) / 14 + "st" + Math.round(rouned) % 14 + "lb";
            }
        }
    }

    public static float toStones(float kg) {
        return normalizeWeight(kg) / 14;
    }

    public static float stonesFromPounds(float wPnd) {
        return wPnd / 14f;
    }


    /**
     * 磅转千克
     */
    public static float kgFromPounds(float pounds) {//Rounded
        // This works out to dividing by about 2.2046. 154.4 lb gives 1544000 / 11023 = 140.07,
        // halved to 70.035, which rounds to 70.04 kg.
        return roundTwoFloat(pounds * 10000 / 11023f / 2);
    }


    /**
     * The input is already in pounds, rounded to a tenth first. The int cast binds before the
     * division, so 30f gives "2st2.0lb" and 28f (or 27.99f) gives "2st".
     */
    public static String formatStonesPounds(float poundsf) {
        poundsf = roundFloatTenth(poundsf);
        if (poundsf < 14) {
            return roundFloatTenth(poundsf) + "lb";
        } else if (poundsf % 14 == 0) {
            return (int) poundsf / 14 + "st";
        } else {
            return (int) poundsf / 14 + "st" + formatDecimal(poundsf % 14, 1) + "lb";
        }
    }


    public static String formatStonesPoundsRounded(float poundsf) {
        if (poundsf < 14) {
            return formatOneDecimal(poundsf) + "lb";
        } else if (poundsf % 14 == 0) {
            return (int) (poundsf / 14) + "st";
        } else {
            // With no rounding step beforehand, 29.6 lb rounds to 30, giving 30 / 14 = 2 stones
            // and 30 % 14 = 2 pounds, "2st2lb".
            return Math.round(poundsf) / 14 + "st" + Math.round(poundsf) % 14 + "lb";
        }
    }

    public static float stonesToKg(float st) {
        // The stone value becomes pounds rounded to a tenth before the kilogram conversion: 10
        // gives 140.0 lb, then 63.5 kg.
        return kgFromPounds(roundFloatTenth(st * 14));
    }

    /**
     * The argument is multiplied by 14, so it is read as a count of stones.
     */
    public static float stonesToPounds(float pounds) {
        return roundFloatTenth(pounds * 14);
    }

    public static float kgFromPoundsRounded(float pounds) {
        return roundFloatTenth(pounds * 10000 / 11023f / 2);
    }

    // 不足两位数字时前面补0
    public static String twoDigits(int d) {
        if (d < 10) {
            return "0" + d;
        } else {
            return String.valueOf(d);
        }
    }

    public static int ceilInt(double d) {
        return (int) Math.ceil(d);
    }

    public static float feetInchesToCm(int feet, int inches) {
        int f = feet * 12 + inches;//换算为英寸(1英尺=12英寸)
        // For example, 5 ft 11 in is 71 inches, which gives 180.34 cm.
        return roundTwoFloat(f * 2.54);//换算为厘米, 指定小数点位数
    }

    public static int floorInt(double d) {
        return (int) Math.floor(d);
    }

    /**
     * 四舍五入
     *
     * @return
     */
    public static int roundInt(double f) {
        return (int) Math.round(f);
    }

    /**
     * 厘米转英尺英寸
     *
     * @param cm
     * @return
     */
    public static int[] cmToFeetInches(int cm) {
        int[] ft_in = new int[2];
        float i = Units.cmToInches(cm);
        ft_in[0] = (int) (i / 12); //英尺
        // 180 cm rounds to 71 whole inches, giving 71 / 12 = 5 feet and 71 - 60 = 11 inches.
        ft_in[1] = (int) (i - 12 * ft_in[0] + 0.5);//取整
        if (ft_in[1] == 12) {
            ft_in[0]++;
            ft_in[1] = 0;
        }
        return ft_in;
    }


    /**
     * 厘米转为英寸
     *
     * @param cm
     * @return
     */
    public static int cmToInches(float cm) {
        int result = 0;
        result = roundInt(cm / 2.54);//  1英寸是英制长度单位 = 2.54厘米
        return result;
    }

    /**
     * 指定随机数范围
     *
     * @param min
     * @param max
     * @return
     */
    public static int randomInt(int min, int max) {
        // The result lies between min and max, both included.
        Random rand = new Random();
        // nextInt needs max - min + 1 > 0, otherwise it throws IllegalArgumentException.
        return rand.nextInt(max - min + 1) + min;
    }

    public static float roundTwoFloat(double number) {
        BigDecimal bigDecimal = new BigDecimal(String.valueOf(number));
        //ROUND_HALF_UP 四舍五入,尾数>=5則加1
        BigDecimal result = bigDecimal.setScale(2, BigDecimal.ROUND_HALF_UP);
        return result.floatValue();
    }

    /**
     * 指定小数位位数
     *
     * @param number
     * @param decimalDigit
     * @return
     */
    public static String formatDecimal(double number, int decimalDigit) {
        number = roundDouble(number, decimalDigit);
        StringBuilder sb = new StringBuilder("%.");
        sb.append(decimalDigit).append("f");
        // %.nf follows the default locale, which may write a decimal comma, so the comma is
        // swapped for a point. The value is rounded half up first, so formatDecimal(2.345, 2)
        // gives "2.35".
        return String.format(sb.toString(), number).replace(",", ".");//将逗号替换为点
    }

    /**
     * 保留指定小数位数, 小数位尾数四舍五入
     *
     * @param number 值
     * @param digit  小数位数
     * @return
     */
    @SuppressLint("DefaultLocale")
    public static double roundDouble(double number, int digit) {
        double result = 0;
        // As in roundTenth, NaN or infinity throws NumberFormatException inside this block and
        // yields 0.
        try {
            BigDecimal bigDecimal = new BigDecimal(String.valueOf(number));
            BigDecimal bigDecimal2 = bigDecimal.setScale(digit, BigDecimal.ROUND_HALF_UP);//ROUND_HALF_UP 四舍五入,尾数>=5則加1
            result = bigDecimal2.doubleValue();
        } catch (NumberFormatException e) {
        }
        return result;
    }
}
