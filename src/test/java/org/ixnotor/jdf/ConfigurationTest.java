/*
 * Checks that Configuration reads app.conf from the test class path. It covers a string, an int
 * and a boolean setting, "" for an absent key, and NumberFormatException from getInt on text.
 */
package org.ixnotor.jdf;

import static org.junit.Assert.*;

import org.junit.Test;

public class ConfigurationTest {
    @Test
    public void readsAppConf() throws Exception {
        Config conf = new Configuration();
        assertEquals("CICSA", conf.get("org.ixnotor.jdf.cics.server"));
        assertEquals(2, conf.getInt("org.ixnotor.jdf.db.pool.size.max"));
        assertTrue(conf.getBoolean("org.ixnotor.jdf.db.pool.trace"));
        assertEquals("", conf.get("org.ixnotor.jdf.no.such.key"));
        try {
            conf.getInt("org.ixnotor.jdf.cics.server");
            fail("a value that is not a number");
        } catch (NumberFormatException e) {
        }
    }
}
