package com.dravanex.scale.wsp.model.recieve;

import java.io.Serializable;

/**
 * A WSP scale's answer to a user visit: the key sent and the result (1 ok, 4 wrong index, 5 wrong
 * key).
 */
public class UserVisitResult implements Serializable {
    private int key;
    private int result;

    public int getKey() {
        return key;
    }

    public void setKey(int key) {
        this.key = key;
    }

    public int getResult() {
        return result;
    }

    public void setResult(int result) {
        this.result = result;
    }
}
