/*
 * Runs JDFStatement, JDFPreparedStatement and JDFCallableStatement on in-memory Derby through a
 * pooled connection. Captured System.out is checked for the dbwrap line each execution writes:
 * caller class, SQL, bound values and elapsed time. TestSettings.with switches the select trace
 * setting off to show how the log changes.
 */
package org.ixnotor.jdf.db;

import static org.junit.Assert.*;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Types;

import org.ixnotor.jdf.TestSettings;
import org.ixnotor.jdf.db.pool.ConnMgrUtil;
import org.ixnotor.jdf.db.pool.JdbcConnSpec;
import org.ixnotor.jdf.db.pool.PoolConnection;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class StatementTest {
    static final String SELECT_TRACE = "org.ixnotor.jdf.logger.dbwrap.select.trace";
    PoolConnection pconn;
    Connection conn;
    /**
     * A field rather than a local, because the lambdas given to TestSettings.out may not assign a
     * local variable.
     */
    ResultSet rs;

    @Before
    public void open() throws Exception {
        // Each test takes its own pool connection and release gives it back, so tests never hold
        // more than one.
        pconn = ConnMgrUtil.getConnMgr().getPoolConnection(new JdbcConnSpec(
            "org.apache.derby.jdbc.EmbeddedDriver", "jdbc:derby:memory:stmt;create=true", "app", "app"));
        conn = pconn.getConnection();
    }

    @After
    public void release() {
        pconn.release();
    }

    @Test
    public void statementRunsAndLogs() throws Exception {
        JDFStatement stmt = new JDFStatement(this, conn.createStatement());
        String log = TestSettings.out(() -> {
            stmt.execute("CREATE TABLE s (id INT)");
            assertEquals(1, stmt.executeUpdate("INSERT INTO s VALUES (7)"));
            rs = stmt.executeQuery("SELECT id FROM s");
        });
        assertTrue(rs.next());
        assertEquals(7, rs.getInt(1));
        // The line is [dbwrap], the class name of the object passed as caller, the SQL, then
        // :elapsed=.
        assertTrue(log.contains("[dbwrap] org.ixnotor.jdf.db.StatementTest: CREATE TABLE s (id INT):elapsed="));
        assertTrue(log.contains("StatementTest: INSERT INTO s VALUES (7):elapsed="));
        // Queries are logged with WITH UR appended to the SQL.
        assertTrue(log.contains("StatementTest: SELECT id FROM s WITH UR:elapsed="));
        // This statement was made before the setting changed and still follows it, so the setting
        // is read at execution; with it false, no query text is logged.
        TestSettings.with(SELECT_TRACE, "false", () ->
            assertFalse(TestSettings.out(() -> stmt.executeQuery("SELECT id FROM s")).contains("SELECT")));
        stmt.execute("DROP TABLE s");
    }

    @Test
    public void preparedStatementLogsBoundValues() throws Exception {
        new JDFStatement(this, conn.createStatement()).execute("CREATE TABLE p (id INT, name VARCHAR(10), big BIGINT)");
        String sql = "INSERT INTO p VALUES (?, ?, ?)";
        JDFPreparedStatement pstmt = new JDFPreparedStatement(this, sql, conn.prepareStatement(sql));
        pstmt.setInt(1, 1);
        pstmt.setString(2, "kim");
        // 5000000000 exceeds Integer.MAX_VALUE (2147483647), hence setLong; each ? is logged as
        // ?{value}.
        pstmt.setLong(3, 5000000000L);
        assertTrue(TestSettings.out(() -> pstmt.executeUpdate()).contains("INSERT INTO p VALUES (?{1}, ?{kim}, ?{5000000000}):elapsed="));
        TestSettings.with(SELECT_TRACE, "false", () ->
            assertTrue(TestSettings.out(() -> pstmt.execute()).contains("StatementTest: " + sql + ":elapsed=")));
        // After clearParameters only value 1 is set again; execution fails, yet the log line is
        // still written, with ?{} for the unset values.
        pstmt.clearParameters();
        pstmt.setInt(1, 2);
        assertTrue(TestSettings.out(() -> {
            try {
                pstmt.execute();
                fail("values 2 and 3 were cleared");
            } catch (java.sql.SQLException e) {
            }
        }).contains("INSERT INTO p VALUES (?{2}, ?{}, ?{}):elapsed="));
        String query = "SELECT name FROM p WHERE id = ?";
        JDFPreparedStatement select = new JDFPreparedStatement(this, query, conn.prepareStatement(query));
        select.setInt(1, 1);
        String log = TestSettings.out(() -> rs = select.executeQuery());
        assertTrue(rs.next());
        assertEquals("kim", rs.getString(1));
        assertTrue(log.contains("SELECT name FROM p WHERE id = ?{1}:elapsed="));
        rs.close();
        new JDFStatement(this, conn.createStatement()).execute("DROP TABLE p");
    }

    /**
     * Derby runs this public static method for the procedure; the OUT parameter arrives as a
     * one-element array, and slot 0 is what the caller reads.
     */
    public static void greet(String name, String[] message) {
        message[0] = "hello " + name;
    }

    @Test
    public void callableStatementGetsOutParameter() throws Exception {
        conn.createStatement().execute("CREATE PROCEDURE greet(IN name VARCHAR(20), OUT msg VARCHAR(40)) "
            + "PARAMETER STYLE JAVA LANGUAGE JAVA EXTERNAL NAME 'org.ixnotor.jdf.db.StatementTest.greet'");
        String sql = "CALL greet(?, ?)";
        JDFCallableStatement cstmt = new JDFCallableStatement(this, sql, conn.prepareCall(sql));
        cstmt.setString(1, "lee");
        cstmt.registerOutParameter(2, Types.VARCHAR);
        // The call is expected in the log with its SQL as written, without the bound value.
        assertTrue(TestSettings.out(() -> cstmt.execute()).contains("StatementTest: CALL greet(?, ?):elapsed="));
        assertEquals("hello lee", cstmt.getString(2));
        conn.createStatement().execute("DROP PROCEDURE greet");
    }
}
