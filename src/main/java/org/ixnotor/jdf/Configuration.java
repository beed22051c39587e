/*
 * Loads settings from app.conf at the class path root into a new Properties whenever the
 * GeneralConfiguration constructor calls initialize. A missing file or a load error becomes a
 * ConfigurationException.
 */
package org.ixnotor.jdf;

import java.io.InputStream;
import java.util.Properties;

/**
 * Settings read from app.conf on the class path, afresh for each instance.
 */
public class Configuration extends GeneralConfiguration {
    public Configuration() throws ConfigurationException {
        super();
    }

    protected void initialize() throws ConfigurationException {
        InputStream in = Configuration.class.getResourceAsStream("/app.conf");
        if (in == null)
            throw new ConfigurationException("ConfigurationException : app.conf not found in class path");
        try {
            props = new Properties();
            props.load(in);
        } catch (Exception e) {
            // Wraps any load failure, keeping only the cause's message after the same prefix as
            // the not-found case.
            throw new ConfigurationException("ConfigurationException : " + e.getMessage());
        } finally {
            // Errors from close are ignored so they cannot replace an exception already on its way
            // or fail a load that succeeded.
            try { in.close(); } catch (Exception e) {}
        }
    }
}
