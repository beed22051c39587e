/*
 * Answers Config lookups from the Properties that a subclass's initialize fills while this
 * constructor runs. Numbers and flags are parsed from the trimmed string values.
 */
package org.ixnotor.jdf;

import java.util.Properties;

/**
 * Config over the Properties that a subclass loads in initialize().
 */
public abstract class GeneralConfiguration implements Config {
    protected Properties props = null;

    public GeneralConfiguration() throws ConfigurationException {
        super();
        // Runs before any subclass field initializer or constructor body, so initialize may rely
        // only on what it sets itself.
        initialize();
    }

    protected abstract void initialize() throws ConfigurationException;

    public String get(String key) {
        return props.getProperty(key, "");
    }

    public int getInt(String key) {
        // An absent key yields "", so parseInt throws NumberFormatException; a value of " 2 "
        // gives 2.
        return Integer.parseInt(get(key).trim());
    }

    public boolean getBoolean(String key) {
        // True only for "true" in any case; "", "yes" or "1" give false.
        return Boolean.valueOf(get(key).trim()).booleanValue();
    }
}
