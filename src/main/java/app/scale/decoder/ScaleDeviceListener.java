package app.scale.decoder;

import app.scale.core.ScaleListener;

/** Decoder 的事件回调。 */
public interface ScaleDeviceListener extends ScaleListener {
}
