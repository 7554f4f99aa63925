/*
 * Parser that also takes raw advertisement bytes with their scan result; subclasses implement both
 * this and the inherited onNotify.
 */
package b.e.d.measure;

import com.dravanex.qnble.scanner.ScanResult;
import com.dravanex.scale.model.BleScale;
import com.dravanex.scale.model.BleUser;

public abstract class DataParser extends BaseParser {
    public DataParser(BleScale scale, BleUser user, MeasureListener listener) {
        super(scale, user, listener);
    }

    public abstract void parseData(byte[] data, ScanResult scanResult);
}
