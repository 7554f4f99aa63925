// Stand-in for com.google.android.gms.fitness.data.DataPoint (Google Play services, not served here):
// the values of a data type's fields over a time interval.
package com.google.android.gms.fitness.data;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public final class DataPoint {
    private final Map<Field, Value> values = new LinkedHashMap<>();
    private long startNanos, endNanos;

    DataPoint(DataType type) {
        for (Field field : type.getFields()) values.put(field, new Value());
    }

    public DataPoint setTimeInterval(long startTime, long endTime, TimeUnit unit) {
        startNanos = unit.toNanos(startTime);
        endNanos = unit.toNanos(endTime);
        return this;
    }

    public long getStartTime(TimeUnit unit) {
        return unit.convert(startNanos, TimeUnit.NANOSECONDS);
    }

    public long getEndTime(TimeUnit unit) {
        return unit.convert(endNanos, TimeUnit.NANOSECONDS);
    }

    public Value getValue(Field field) {
        Value value = values.get(field);
        if (value == null) throw new IllegalArgumentException(field.getName() + " is not a field of this data type");
        return value;
    }

    /**
     * Google's DataPoint has no such method; this stub's insertData uses it to require every value
     * set, an end above zero, and a start no later than the end.
     */
    public boolean isComplete() {
        for (Value v : values.values()) if (!v.isSet()) return false;
        return endNanos > 0 && startNanos <= endNanos;
    }
}
