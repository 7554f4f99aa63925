// Stand-in for com.google.android.gms.fitness.data.Field (Google Play services, not served here): a
// named value of a data type.
package com.google.android.gms.fitness.data;

public final class Field {
    public static final int FORMAT_INT32 = 1, FORMAT_FLOAT = 2;
    public static final Field FIELD_WEIGHT = new Field("weight", FORMAT_FLOAT);

    private final String name;
    private final int format;

    public Field(String name, int format) {
        this.name = name;
        this.format = format;
    }

    public String getName() {
        return name;
    }

    public int getFormat() {
        return format;
    }
}
