// Stand-in for com.google.android.gms.fitness.data.Value (Google Play services, not served here): one
// field's value in a data point.
package com.google.android.gms.fitness.data;

public final class Value {
    private boolean set;
    private float value;

    public void setFloat(float value) {
        this.value = value;
        set = true;
    }

    public float asFloat() {
        return value;
    }

    public boolean isSet() {
        return set;
    }
}
