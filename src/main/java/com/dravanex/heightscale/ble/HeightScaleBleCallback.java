package com.dravanex.heightscale.ble;

/**
 * 标记接口，由 HeightScaleGattManager 实现
 */
public interface HeightScaleBleCallback {

}
