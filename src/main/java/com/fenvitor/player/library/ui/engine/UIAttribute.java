/*
 * Holds one named attribute value of any type and reads it back as an int, long, string, colour or
 * boolean, with defaults for values that do not fit.
 */
package com.fenvitor.player.library.ui.engine;

public class UIAttribute {
    private String name = null;
    private Object value = null;

    public UIAttribute(String paramName, Object paramValue) {
        name = paramName;
        value = paramValue;
    }

    public String getName() {
        return name;
    }

    public Object getValue() {
        return value;
    }

    public void setName(String n) {
        name = n;
    }

    public void setValue(Object v) {
        value = v;
    }

    /**
     * Only a String that parses or an Integer changes the result. A Long, any other object or null
     * returns the default. Example: "12" gives 12, and "abc" gives the default.
     */
    public int getIntValue(int defaultValue) {
        if (value instanceof String) {
            try {
                defaultValue = Integer.parseInt((String) value);
            } catch (NumberFormatException e) {
                // keep the default value
            }
        } else if (value instanceof Integer) {
            defaultValue = (Integer)value;
        }
        return defaultValue;
    }


    public String getStringValue(String defaultString) {
        // Any non-null value is turned into text with toString, so numbers and booleans come back
        // as their text.
        return value != null ? value.toString() : defaultString;
    }

    /**
     * A null value, or a text that is not a colour, falls back to "#ffffff".
     */
    public int getColorValue() {
        Integer color = Util.parseColor(getStringValue("#ffffff"));
        return color != null ? color : 0xffffffff;
    }

    /**
     * A colour that parses replaces defaultColor. Otherwise the default is returned, including
     * when parsing throws.
     */
    public int getColorValue(int defaultColor) {
        try {
            Integer rgb = Util.parseColor(getStringValue());
            if (rgb != null) {
                defaultColor = rgb;
            }
        } catch (Exception e) {
        }
        return defaultColor;
    }

    public String getStringValue() {
        return getStringValue(null);
    }

    public boolean getBooleanValue() {
        // Strings follow Boolean.parseBoolean, so only "true" in any letter case is true. An
        // Integer is true when it is above 0, any other non-null object is true, and null is
        // false.
        return value instanceof Boolean ? (Boolean) value :
                value instanceof String ? Boolean.parseBoolean((String) value) :
                        value instanceof Integer ? (Integer) value > 0 : value != null;
    }

    public long getLongValue(long defaultLong){
        // Works like getIntValue but also accepts a Long. Any other type returns the default.
        if (value instanceof String) {
            try {
                defaultLong = Long.parseLong((String) value);
            } catch (NumberFormatException e) {
                // keep the default value
            }
        } else if (value instanceof Integer) {
            defaultLong = (Integer)value;
        }else if (value instanceof  Long){
            defaultLong = (Long)value;
        }
        return defaultLong;
    }



}
