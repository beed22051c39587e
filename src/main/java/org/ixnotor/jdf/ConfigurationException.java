/*
 * Checked exception that configuration loading raises, with or without a message.
 */
package org.ixnotor.jdf;

public class ConfigurationException extends Exception {
    public ConfigurationException() {
        super();
    }

    public ConfigurationException(String s) {
        super(s);
    }
}
