package com.dravanex.scale.wsp.model.send;

/**
 * A user the app visits on a WSP scale: the slot and the key it registered with.
 */
public class VisitUser {
    private int userIndex;
    private int key;

    public VisitUser(int userIndex, int key) {
        this.userIndex = userIndex;
        this.key = key;
    }

    public int getUserIndex() {
        return userIndex;
    }

    public int getKey() {
        return key;
    }
}
