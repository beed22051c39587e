/*
 * Holds one JDBC Connection and offers it through the ConnectionContext interface, returning
 * itself as that context; subclasses define release. The context-based constructor copies the
 * connection the context returns at construction time, so later changes in the context are not
 * seen.
 */
package org.ixnotor.jdf.db;

import java.sql.Connection;

public abstract class ConnectionResourceManager
    implements ConnectionResource {
    
    protected Connection connection = null;
    
    public ConnectionResourceManager() {
    }
    
    public ConnectionResourceManager(ConnectionContext ctx) {
        setConnection(ctx.getConnection());
    }
    
    public ConnectionResourceManager(Connection conn) {
        setConnection(conn);
    }
    
    public Connection getConnection() {
        return connection;
    }
    
    public ConnectionContext getConnectionContext() {
        return this;
    }
    
    public void setConnection(Connection conn) {
        connection = conn;
    }
    
    public abstract void release();
}
