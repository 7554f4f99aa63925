package scale.ble.broadcast;

/**
 * 标记接口
 */
public interface BleMarker {
}
