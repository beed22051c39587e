/*
 * Checks that ToolConnectionResource opens its JDBC connection from the settings and that, after a
 * release, the next resource is given the same connection. It also checks that a second release
 * does not free a connection another resource now holds, and that an unknown driver class gives a
 * DBOpenException naming that class.
 */
package org.ixnotor.jdf.tool;

import static org.junit.Assert.*;

import org.ixnotor.jdf.TestSettings;
import org.ixnotor.jdf.db.DBOpenException;
import org.junit.Test;

public class ToolConnectionResourceTest {
    @Test
    public void opensFromSettingsAndReleasesOnce() throws Exception {
        ToolConnectionResource res = new ToolConnectionResource();
        // The expected URL is an in-memory Derby database named tool.
        assertEquals("jdbc:derby:memory:tool", res.getConnection().getMetaData().getURL());
        res.release();
        ToolConnectionResource next = new ToolConnectionResource();
        // The released connection goes to the next resource instead of a new one being opened.
        assertSame(res.getConnection(), next.getConnection());
        // a second release must not free the connection that next now holds
        res.release();
        ToolConnectionResource other = new ToolConnectionResource();
        // other must get its own connection while next holds the shared one; the same reference
        // here would mean that res's second release had freed it.
        assertNotSame(next.getConnection(), other.getConnection());
        next.release();
        other.release();
    }

    @Test
    public void unknownDriverIsDBOpenException() throws Exception {
        TestSettings.with("org.ixnotor.jdf.tool.generator.db.driver", "no.such.Driver", () -> {
            try {
                new ToolConnectionResource();
                fail("driver");
            } catch (DBOpenException e) {
                // The message must name the driver class that could not be loaded.
                assertTrue(e.getMessage().contains("no.such.Driver"));
            }
        });
    }
}
