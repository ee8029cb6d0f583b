// Stand-in for Forge 1.7.10's Property: one key of a .cfg file.
package net.minecraftforge.common.config;

import java.util.Arrays;

public class Property {

    public enum Type {

        STRING('S'),
        INTEGER('I'),
        BOOLEAN('B'),
        DOUBLE('D');

        private final char id;

        Type(char id) {
            this.id = id;
        }

        public char getID() {
            return id;
        }

        public static Type tryParse(char id) {
            for (Type type : values()) {
                if (type.id == id) return type;
            }
            return STRING;
        }
    }

    private final String name;
    private final Type type;
    private final boolean isList;
    private String value;
    private String[] values;
    public String comment;

    public Property(String name, String value, Type type) {
        this.name = name;
        this.type = type;
        this.value = value;
        this.isList = false;
    }

    public Property(String name, String[] values, Type type) {
        this.name = name;
        this.type = type;
        this.values = Arrays.copyOf(values, values.length);
        this.value = "";
        this.isList = true;
    }

    public String getName() {
        return name;
    }

    public Type getType() {
        return type;
    }

    public boolean isList() {
        return isList;
    }

    public String getString() {
        return value;
    }

    public String[] getStringList() {
        return isList ? Arrays.copyOf(values, values.length) : new String[0];
    }

    public boolean getBoolean(boolean _default) {
        if ("true".equalsIgnoreCase(value)) return true;
        if ("false".equalsIgnoreCase(value)) return false;
        return _default;
    }

    /**
     * This and the other no-argument getters fall back to false, 0 and 0.0 here; Forge's fall back
     * to the property's own default value.
     */
    public boolean getBoolean() {
        return getBoolean(false);
    }

    public int getInt(int _default) {
        try {
            // Trims first, so " 7" gives 7 here; Forge's getInt parses the untrimmed value and
            // returns the default.
            return Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return _default;
        }
    }

    public int getInt() {
        return getInt(0);
    }

    public double getDouble(double _default) {
        try {
            return Double.parseDouble(value.trim());
        } catch (NumberFormatException e) {
            return _default;
        }
    }

    public double getDouble() {
        return getDouble(0.0D);
    }

    public void set(String value) {
        this.value = value;
    }

    public void set(String[] values) {
        this.values = Arrays.copyOf(values, values.length);
    }

    public void set(boolean value) {
        set(Boolean.toString(value));
    }

    public void set(int value) {
        set(Integer.toString(value));
    }

    public void set(double value) {
        set(Double.toString(value));
    }
}
