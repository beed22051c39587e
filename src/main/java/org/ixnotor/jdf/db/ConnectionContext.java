package org.ixnotor.jdf.db;

import java.sql.Connection;

/**
 * Source of the JDBC connection that DBWrapper instances work on.
 */
public interface ConnectionContext {
    /**
     * Get Connection for DBWrappers.
     * 
     */
    public Connection getConnection();
}
