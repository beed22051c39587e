/*
 * Checks the jtx classes on in-memory Derby. A MultipleUserTransaction turns auto-commit off,
 * joined transactions commit together, and a TransactionalResourceManager's transaction rolls
 * back. A context without a connection is refused.
 */
package org.ixnotor.jdf.jtx;

import static org.junit.Assert.*;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;

import org.ixnotor.jdf.db.ConnectionContext;
import org.junit.BeforeClass;
import org.junit.Test;

public class TransactionTest {
    static final String URL = "jdbc:derby:memory:jtx;create=true";

    /**
     * The tables are made once for the class; the tests leave them empty, so row counts start at
     * zero.
     */
    @BeforeClass
    public static void tables() throws Exception {
        Connection conn = DriverManager.getConnection(URL);
        conn.createStatement().execute("CREATE TABLE a (id INT)");
        conn.createStatement().execute("CREATE TABLE b (id INT)");
        conn.close();
    }

    static int count(Connection conn, String table) throws Exception {
        ResultSet rs = conn.createStatement().executeQuery("SELECT COUNT(*) FROM " + table);
        rs.next();
        return rs.getInt(1);
    }

    @Test
    public void commitActsOnEveryJoinedConnection() throws Exception {
        Connection c1 = DriverManager.getConnection(URL);
        Connection c2 = DriverManager.getConnection(URL);
        UserTransaction t1 = new MultipleUserTransaction(() -> c1);
        UserTransaction t2 = new MultipleUserTransaction(() -> c2);
        assertFalse(c1.getAutoCommit());
        t1.join(t2);
        // Joining t2 a second time still leaves two contexts, so a repeated join is ignored.
        t1.join(t2);
        assertEquals(2, t1.getConnectionContexts().size());
        c1.createStatement().execute("INSERT INTO a VALUES (1)");
        c2.createStatement().execute("INSERT INTO b VALUES (1)");
        t1.commit();
        // A separate connection sees both rows, so committing t1 also committed c2's insert.
        Connection reader = DriverManager.getConnection(URL);
        assertEquals(1, count(reader, "a"));
        assertEquals(1, count(reader, "b"));
        // reader keeps the JDBC default auto-commit, so these deletes commit at once and
        // resourceTransactionRollsBack can expect 0 rows in a.
        reader.createStatement().execute("DELETE FROM a");
        reader.createStatement().execute("DELETE FROM b");
        c1.close();
        c2.close();
        reader.close();
    }

    @Test
    public void resourceTransactionRollsBack() throws Exception {
        final Connection conn = DriverManager.getConnection(URL);
        // An anonymous subclass with an empty release; the test needs only its UserTransaction.
        TransactionalResourceManager res = new TransactionalResourceManager(() -> conn) {
            public void release() {
            }
        };
        UserTransaction t = res.getUserTransaction();
        assertFalse(conn.getAutoCommit());
        conn.createStatement().execute("INSERT INTO a VALUES (2)");
        t.rollback();
        // Counted on the same connection, so 0 shows the insert was undone and not merely hidden
        // from others.
        assertEquals(0, count(conn, "a"));
    }

    @Test
    public void contextWithoutConnectionIsIllegalState() {
        // The context returns null, and the constructor, asking for the connection at once, throws
        // IllegalStateException.
        ConnectionContext none = () -> null;
        try {
            new MultipleUserTransaction(none);
            fail("no connection");
        } catch (IllegalStateException e) {
            assertEquals("one of connections is not assigned", e.getMessage());
        }
    }
}
