package org.ixnotor.jdf.db;

import java.sql.Connection;

/**
 * Base class for DB access wrappers working on a given connection.
 */
public abstract class DBWrapper {
	protected Connection connection = null;
	/**
	 * Public default of "310" that callers may overwrite on each instance.
	 */
	public String mandt = "310";

	/**
	 * DBWrapper constructor
	 */
	public DBWrapper(Connection conn) {
        super();
		connection = conn;
	}
	
	public DBWrapper(ConnectionContext ctx) {
        super();
		// The connection is read once, at construction.
		connection = ctx.getConnection();
	}
}
