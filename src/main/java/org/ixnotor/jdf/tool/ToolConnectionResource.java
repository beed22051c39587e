/*
 * Opens a pooled JDBC connection for generator tools from the generator database settings and
 * hands it to the inherited connection manager.
 */
package org.ixnotor.jdf.tool;

import java.sql.Connection;

import org.ixnotor.jdf.Config;
import org.ixnotor.jdf.Configuration;
import org.ixnotor.jdf.db.ConnectionResourceManager;
import org.ixnotor.jdf.db.DBOpenException;
import org.ixnotor.jdf.db.pool.ConnMgr;
import org.ixnotor.jdf.db.pool.ConnMgrUtil;
import org.ixnotor.jdf.db.pool.JdbcConnSpec;
import org.ixnotor.jdf.db.pool.PoolConnection;

/**
 * Connection manager for generator tools, backed by a pooled connection opened from the
 * org.ixnotor.jdf.tool.generator.db.* settings.
 */
public class ToolConnectionResource extends ConnectionResourceManager {
	/**
	 * Null until the constructor succeeds and after a successful release, so repeat release calls
	 * do nothing.
	 */
	private PoolConnection poolConnection = null;

	public ToolConnectionResource() throws DBOpenException {
        try {
            Config conf = new Configuration();     
            JdbcConnSpec spec = new JdbcConnSpec(
                    conf.get("org.ixnotor.jdf.tool.generator.db.driver"), 
                    conf.get("org.ixnotor.jdf.tool.generator.db.url"), 
                    conf.get("org.ixnotor.jdf.tool.generator.db.user"), 
                    conf.get("org.ixnotor.jdf.tool.generator.db.password"));
			ConnMgr mgr = ConnMgrUtil.getConnMgr();
			poolConnection = mgr.getPoolConnection(spec);
			Connection conn = poolConnection.getConnection();
			// The base class gets the raw connection, while the pool handle stays here so release
			// can return it.
			super.setConnection(conn);
        } catch(Exception e) {
			// Any failure surfaces as DBOpenException with only the original message.
			throw new DBOpenException(e.getMessage());
		}
	}
	
	public void release() {
		try {
			if (poolConnection==null) {
				return;
			}
			// If this throws, the exception is swallowed and poolConnection stays set, so a later
			// call tries again.
			poolConnection.release();
			poolConnection = null;
		} catch (Exception e) {
		}
	}
}
