package com.dravanex.scale.wsp.model.recieve;

import java.io.Serializable;

/**
 * A WSP scale's answer to deleting a user.
 */
public class UserDefinedDeleteResult implements Serializable {
    private boolean success;

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }
}
