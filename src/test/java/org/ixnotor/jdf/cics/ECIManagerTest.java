/*
 * Exercises ECIManager in several ways: settings taken from app.conf, and construction failing
 * when the server setting is gone. It also covers calls grouped in one unit of work that commit or
 * rollback ends, and the errors for a call before open and for a commit with nothing to commit.
 */
package org.ixnotor.jdf.cics;

import static org.junit.Assert.*;

import org.ixnotor.jdf.TestSettings;
import org.junit.Test;

import com.ibm.record.CustomRecord;

public class ECIManagerTest {
    static final CustomRecord RECORD = new CustomRecord("ACCOUNT0001".getBytes());

    @Test
    public void readsSettings() throws Exception {
        ECIManager m = new ECIManager();
        assertEquals("CICSA", m.server);
        assertEquals("JDFUSER", m.userID);
        assertEquals(50070, m.jGatewayPort);
        // With the server line removed from app.conf, the constructor itself is expected to throw
        // ECIOpenException.
        TestSettings.with("org.ixnotor.jdf.cics.server", null, () -> {
            try {
                new ECIManager();
                fail("no server");
            } catch (ECIOpenException e) {
            }
        });
    }

    @Test
    public void callsInUnitOfWorkThenCommits() throws Exception {
        ECIManager m = new ECIManager();
        m.open();
        m.setAutoCommit(false);
        m.call("ACCTINQ", "AC01", RECORD);
        // With auto-commit off, the first call sets a nonzero luw_Token and the second keeps the
        // same one, so both run in one unit of work; commit resets it to 0.
        int token = m.luw_Token;
        assertTrue(token != 0);
        m.call("ACCTUPD", "AC01", RECORD);
        assertEquals(token, m.luw_Token);
        m.commit();
        assertEquals(0, m.luw_Token);
        m.close();
    }

    @Test
    public void rollsBackOnRemoteGateway() throws Exception {
        // Explicit values instead of the app.conf settings, used with setLocalConnect(false).
        ECIManager m = new ECIManager("CICSB", "U1", "P1", "tcp://localhost", 2006);
        m.setLocalConnect(false);
        m.open();
        m.setAutoCommit(false);
        m.call("ACCTUPD", "AC01", RECORD);
        m.rollback();
        assertEquals(0, m.luw_Token);
        m.close();
    }

    @Test
    public void callBeforeOpenHidesPassword() throws Exception {
        try {
            new ECIManager().call("ACCTINQ", "AC01", RECORD);
            fail("not open");
        } catch (ECIException e) {
            // The message names server, program and user, but shows the password as **** and never
            // the configured value.
            assertTrue(e.getMessage().contains("Server=CICSA, Program=ACCTINQ, Userid=JDFUSER, Password=****"));
            assertFalse(e.getMessage().contains("JDFPASS"));
        }
    }

    @Test
    public void commitWithoutUnitOfWorkFails() throws Exception {
        ECIManager m = new ECIManager();
        m.open();
        try {
            m.commit();
            fail("no unit of work");
        } catch (ECICommitException e) {
            // A commit right after open, with no call made, is expected to report return code -7
            // in both getCicsRc and the message.
            assertEquals(-7, e.getCicsRc());
            assertTrue(e.getMessage().startsWith("ECI Commit Exception : ReturnCode=-7"));
        }
    }
}
