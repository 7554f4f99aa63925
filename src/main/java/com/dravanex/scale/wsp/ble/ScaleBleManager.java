package com.dravanex.scale.wsp.ble;

import com.dravanex.scale.model.ScaleCommand;

/**
 * Sends commands to a connected scale.
 */
public interface ScaleBleManager {
    void send(ScaleCommand command);
}
