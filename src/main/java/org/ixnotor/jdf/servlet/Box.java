package org.ixnotor.jdf.servlet;

import java.util.Hashtable;

/**
 * A request's parameters by name.
 */
public class Box {
    private Hashtable values = new Hashtable();

    /**
     * @return the value, or "" for an absent name
     */
    public String get(String name) {
        Object value = values.get(name);
        return (value == null) ? "" : value.toString();
    }

    public void put(String name, String value) {
        // Hashtable refuses null, so a null name or value throws NullPointerException.
        values.put(name, value);
    }
}
