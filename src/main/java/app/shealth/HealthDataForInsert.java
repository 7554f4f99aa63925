/*
 * Holds one value to write into Samsung Health: an int type code, a field name and the value as
 * text.
 */
package app.shealth;

public class HealthDataForInsert {
    private int key;
    private String type;
    private String value;

    @Override
    public String toString() {
        return "SHealthDataForInsert{" +
                "type=" + key +
                ", key='" + type + '\'' +
                ", value='" + value + '\'' +
                '}';
    }

    public HealthDataForInsert() {
    }

    public HealthDataForInsert(int key, String type, String value) {
        this.key = key;
        this.type = type;
        this.value = value;
    }

    /**
     * Returns the string given second to the constructor, which WeightDataSync uses as the field
     * name.
     */
    public String getKey() {
        return type;
    }

    /**
     * Returns the int given first to the constructor, which WeightDataSync switches on to pick the
     * put method.
     */
    public int getType() {
        return key;
    }

    public String getValue() {
        return value;
    }

}
