/*
 * Checks the Units conversions between kilograms, pounds and stones, and between centimetres and
 * feet and inches. It also covers the rounding and number-to-text helpers, each through fixed
 * inputs and exact expected outputs.
 */
package app.text;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.util.Locale;

import org.junit.Test;

public class UnitsTest {

    @Test
    public void kilogramsAndPounds() {
        // Display pounds come in 0.2 lb steps; the plain conversion and its inverse round to a tenth / two places.
        assertEquals(154.4f, Units.normalizeWeight(70f), 0f);
        // 70 kg is about 154.32 lb, which rounds to 154.3 here but to 154.4 in the 0.2 lb steps
        // above.
        assertEquals(154.3f, Units.kgToPounds(70f), 0f);
        assertEquals(70.0f, Units.kgFromPounds(154.32f), 0f);
        assertEquals(11.03f, Units.toStones(70f), 0.01f);
    }

    @Test
    public void stonesAndPoundsText() {
        // This formatter takes kilograms: 70 kg gives 154.4 lb, that is 11 st with 0.4 lb left
        // over. The formatters below take pounds instead.
        assertEquals("11st0.4lb", Units.formatStonePounds(70f));
        assertEquals("2st2.0lb", Units.formatStonesPounds(30f));
        assertEquals("2st", Units.formatStonesPounds(28f));
        // A value a hair under a whole stone is still shown as whole stones, without a pound part.
        assertEquals("2st", Units.formatStonesPounds(27.99998f));
        assertEquals("10.0lb", Units.formatStonesPounds(10f));
        assertEquals("2st2lb", Units.formatStonesPoundsRounded(30.4f));
    }

    @Test
    public void centimetresAndFeetInches() {
        assertEquals(180.34f, Units.feetInchesToCm(5, 11), 0f);
        // 180 cm is about 70.9 in, which rounds to 71 in, that is 5 ft 11 in.
        assertArrayEquals(new int[]{5, 11}, Units.cmToFeetInches(180));
        // 182.6 cm is 71.9 in, rounded to 72 in: a whole 6 ft, never 5 ft 12 in.
        assertArrayEquals(new int[]{6, 0}, Units.cmToFeetInches(183));
    }

    @Test
    public void roundingAndDecimalText() {
        assertEquals(1.3f, Units.roundTenth(1.25), 0f);
        assertEquals(0f, Units.roundTenth(Double.NaN), 0f);
        assertEquals("2.5", Units.formatOneDecimal(2.56f));
        assertEquals("2.50", Units.formatTwoDecimal(2.5f));
        Locale before = Locale.getDefault();
        // Switching to a comma-decimal locale shows that the output keeps a dot. The finally block
        // restores the default so later tests see the locale they started with.
        Locale.setDefault(Locale.GERMANY);
        try {
            assertEquals("1.3", Units.formatDecimal(1.25, 1));
        } finally {
            Locale.setDefault(before);
        }
    }
}
