package sdk.scale.ble.decoder.ratio;

import java.math.BigDecimal;

/**
 * The mass resolution codes of the Bluetooth weight and body composition services.
 */
public class WeightRatioUtils {

    /**
     * kg per raw unit for a resolution code; 0 for an unknown code.
     */
    public static double realWeightRatio(int code) {
        switch (code) {
            case 0:
                return 0.005;
            case 1:
                return 0.5;
            case 2:
                return 0.2;
            case 3:
                return 0.1;
            case 4:
                return 0.05;
            case 5:
                return 0.02;
            case 6:
                return 0.01;
            case 7:
                return 0.005;
            default:
                return 0;
        }
    }

    public static double weightFromRaw(int raw, double ratio) {
        return new BigDecimal(String.valueOf(raw * ratio)).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
    }
}
