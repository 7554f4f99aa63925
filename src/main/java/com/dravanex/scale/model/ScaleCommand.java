package com.dravanex.scale.model;

/**
 * One frame to write to a characteristic (UUID string); type tells the result listener what the
 * write was for.
 */
public class ScaleCommand {
    private final String uuid;
    private final byte[] data;
    private final int type;

    public ScaleCommand(String uuid, byte[] data, int type) {
        this.uuid = uuid;
        this.data = data;
        this.type = type;
    }

    public String getUuid() {
        return uuid;
    }

    public byte[] getData() {
        return data;
    }

    public int getType() {
        return type;
    }
}
