// Stand-in for the platform's Row: one row's values by lower-case column name.
package kd.bos.algo;

import java.util.Map;

public class Row {
    private final Map<String, Object> values;

    public Row(Map<String, Object> values) {
        this.values = values;
    }

    public String getString(String name) {
        Object value = values.get(name.toLowerCase());
        return value == null ? null : value.toString();
    }

    public Long getLong(String name) {
        String value = getString(name);
        return value == null ? null : Long.valueOf(value);
    }

    @Override
    public String toString() {
        return values.toString();
    }
}
