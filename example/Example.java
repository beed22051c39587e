/*
 * Runs JDF against an in-memory Derby database. It takes a connection from the pool, creates a
 * table, and inserts two rows through JDFPreparedStatement under a MultipleUserTransaction over
 * that connection. After the commit it queries the rows back and prints them.
 */
import java.sql.Connection;
import java.sql.ResultSet;

import org.ixnotor.jdf.db.JDFPreparedStatement;
import org.ixnotor.jdf.db.pool.ConnMgrUtil;
import org.ixnotor.jdf.db.pool.JdbcConnSpec;
import org.ixnotor.jdf.db.pool.PoolConnection;
import org.ixnotor.jdf.jtx.MultipleUserTransaction;
import org.ixnotor.jdf.jtx.UserTransaction;

/**
 * JDF as an application uses it, on embedded Derby (see README):
 * java -cp "target/classes:target/dependency/*" example/Example.java
 */
public class Example {
    public static void main(String[] args) throws Exception {
        new Example().run();
        // the pool's thread would keep the JVM alive
        System.exit(0);
    }

    void run() throws Exception {
        JdbcConnSpec spec = new JdbcConnSpec("org.apache.derby.jdbc.EmbeddedDriver",
            "jdbc:derby:memory:example;create=true", "app", "app");
        PoolConnection pconn = ConnMgrUtil.getConnMgr().getPoolConnection(spec);
        try {
            final Connection conn = pconn.getConnection();
            conn.createStatement().execute("CREATE TABLE member (id INT PRIMARY KEY, name VARCHAR(20))");

            // Building the transaction over the connection turns its auto-commit off, as
            // TransactionTest checks, so the two inserts are made durable only by tx.commit.
            UserTransaction tx = new MultipleUserTransaction(() -> conn);
            String insert = "INSERT INTO member VALUES (?, ?)";
            JDFPreparedStatement pstmt = new JDFPreparedStatement(this, insert, conn.prepareStatement(insert));
            pstmt.setInt(1, 1);
            pstmt.setString(2, "Hong");
            pstmt.executeUpdate();
            // The same prepared statement is reused: the new values replace the old ones before
            // the second executeUpdate.
            pstmt.setInt(1, 2);
            pstmt.setString(2, "Kim");
            pstmt.executeUpdate();
            tx.commit();

            String select = "SELECT id, name FROM member WHERE id >= ? ORDER BY id";
            JDFPreparedStatement query = new JDFPreparedStatement(this, select, conn.prepareStatement(select));
            // With id >= 1 both rows match, and they print in id order, 1 then 2.
            query.setInt(1, 1);
            ResultSet rs = query.executeQuery();
            while (rs.next())
                System.out.println("member " + rs.getInt(1) + ": " + rs.getString(2));
            rs.close();
        } finally {
            // Releasing in finally hands the connection back to the pool even when a statement
            // throws.
            pconn.release();
        }
    }
}
