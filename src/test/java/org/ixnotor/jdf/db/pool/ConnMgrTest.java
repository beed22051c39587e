/*
 * Checks ConnMgr's pool from the outside. A released connection is reused, and a pool at its
 * configured maximum of 2 waits for a release or times out. A bad driver or URL becomes
 * ConnMgrException, and the pool's background thread drops idle and closed connections, logging
 * with the password masked.
 */
package org.ixnotor.jdf.db.pool;

import static org.junit.Assert.*;

import org.ixnotor.jdf.TestSettings;
import org.junit.Test;

public class ConnMgrTest {
    static final String DRIVER = "org.apache.derby.jdbc.EmbeddedDriver";

    /**
     * Builds a new spec on each call, so only equal field values can lead two calls to the same
     * pool.
     */
    static JdbcConnSpec spec(String db) {
        return new JdbcConnSpec(DRIVER, "jdbc:derby:memory:" + db + ";create=true", "app", "secret");
    }

    @Test
    public void releasedConnectionIsHandedOutAgain() throws Exception {
        ConnMgr mgr = ConnMgrUtil.getConnMgr();
        PoolConnection first = mgr.getPoolConnection(spec("reuse"));
        assertFalse(first.getConnection().isClosed());
        first.release();
        PoolConnection again = mgr.getPoolConnection(spec("reuse"));
        // A fresh but equal spec returns the very same PoolConnection object.
        assertSame(first, again);
        again.release();
    }

    @Test
    public void fullPoolWaitsForReleaseThenTimesOut() throws Exception {
        ConnMgr mgr = ConnMgrUtil.getConnMgr();
        final PoolConnection a = mgr.getPoolConnection(spec("full"));
        PoolConnection b = mgr.getPoolConnection(spec("full"));
        // Frees a after 400 ms while the main thread waits up to 3000 ms, so the wait ends with a.
        new Thread() {
            public void run() {
                try { Thread.sleep(400); } catch (InterruptedException e) {}
                a.release();
            }
        }.start();
        assertSame(a, mgr.getPoolConnection(spec("full"), 3000));

        // Both slots are busy again; the one-argument call is expected to wait at least 1000 ms
        // before failing.
        long start = System.currentTimeMillis();
        try {
            mgr.getPoolConnection(spec("full"));
            fail("pool of 2 is full");
        } catch (ConnMgrException e) {
            assertTrue(e.getMessage().contains("maximum number of connection pool size (2) exceeded"));
        }
        assertTrue(System.currentTimeMillis() - start >= 1000);
        a.release();
        b.release();
    }

    @Test
    public void badDriverOrUrlFails() {
        try {
            ConnMgrUtil.getConnMgr().getPoolConnection(new JdbcConnSpec("no.such.Driver", "jdbc:x", "u", "p"));
            fail("driver class");
        } catch (ConnMgrException e) {
            // The message carries the cause's class name: ClassNotFoundException for the driver,
            // SQLException for the URL.
            assertTrue(e.getMessage().contains("ClassNotFoundException"));
        }
        try {
            ConnMgrUtil.getConnMgr().getPoolConnection(new JdbcConnSpec(DRIVER, "jdbc:nothing:here", "u", "p"));
            fail("url");
        } catch (ConnMgrException e) {
            assertTrue(e.getMessage().contains("SQLException"));
        }
    }

    @Test
    public void threadTrimsIdleAndClosedConnectionsAndLogsMasked() throws Exception {
        ConnMgr mgr = ConnMgrUtil.getConnMgr();
        PoolConnection a = mgr.getPoolConnection(spec("trim"));
        PoolConnection b = mgr.getPoolConnection(spec("trim"));
        PoolConnection c = mgr.getPoolConnection(spec("trimclosed"));
        // Closed before release, so the pool's thread finds this one unusable.
        c.getConnection().close();
        String log = TestSettings.out(() -> {
            a.release();
            b.release();
            c.release();
            // Gives the pool's thread, whose log line shows interval=300, time to run while output
            // is captured.
            Thread.sleep(1000);
        });
        // min size 1: the newest idle one stays, the other and the closed one are dropped
        assertNull(a.getConnection());
        assertFalse(b.getConnection().isClosed());
        assertNull(c.getConnection());
        // The logged state follows trimming: current=1 of max 2, with min=1 kept.
        assertTrue(log.contains("memory:trim;create=true}: interval=300, min=1, max=2, current=1"));
        assertTrue(log.contains("password=****"));
        // The password from spec appears nowhere in the log.
        assertFalse(log.contains("secret"));
        b.release();
    }
}
