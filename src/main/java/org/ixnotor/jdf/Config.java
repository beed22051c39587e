package org.ixnotor.jdf;

/**
 * Settings by key.
 */
public interface Config {
    /**
     * @return the value, or "" for an absent key
     */
    public String get(String key);

    /**
     * An absent key reads as "", which is not a number.
     */
    public int getInt(String key);

    public boolean getBoolean(String key);
}
