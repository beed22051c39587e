/*
 * Wraps a Statement so each SQL string it runs is timed and logged with the caller, in finally
 * blocks so failed executions are logged too. executeQuery first rewrites the query with
 * writeUncommittedRead and logs the rewritten text only when the select.trace setting is true or
 * cannot be read.
 */
package org.ixnotor.jdf.db;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

import org.ixnotor.jdf.Configuration;
import org.ixnotor.jdf.Logger;
import org.ixnotor.jdf.StopWatch;

/**
 * JDF statement class for logging.
 */
public class JDFStatement {
	protected Object caller = null;
	
    private Statement stmt = null;
    public JDFStatement(Object caller, Statement stmt) {
        super();
		this.caller = caller;
		this.stmt = stmt;
    }
    public boolean execute(String sql) throws SQLException {
        boolean result = false;
        
        StopWatch watch = new StopWatch();

        try {
		    result = stmt.execute(sql);
        } finally {
            Logger.dbwrap.println(caller, sql + ":elapsed=" + watch.getElapsed());
        }
        return result;
    }
    public ResultSet executeQuery(String sql) throws SQLException {
        // The rewrite comes before execution, so the database and the log both see the suffixed
        // text.
        sql = writeUncommittedRead(sql);
        ResultSet rs = null;
        StopWatch watch = new StopWatch();
        boolean needTrace = true;
        
        try {
            rs = stmt.executeQuery(sql);
        } finally {
        	try {
        		Configuration conf = new Configuration();
	        	needTrace = conf.getBoolean("org.ixnotor.jdf.logger.dbwrap.select.trace"); 
				
        	} catch (Exception exp) {
        	}
        	if (needTrace) {
        		Logger.dbwrap.println(caller, sql + ":elapsed=" + watch.getElapsed());
        	}
        }
        return rs;
    }
    
    public int executeUpdate(String sql) throws SQLException {
        int result = 0;
        
        StopWatch watch = new StopWatch();

        try {
		    result = stmt.executeUpdate(sql);
        } finally {
            // Updates are always logged; select.trace only controls executeQuery.
            Logger.dbwrap.println(caller, sql + ":elapsed=" + watch.getElapsed());
        }
        return result;
    }
    
    // Appends " WITH UR" (uncommitted read) to a query starting with SELECT.
    private String writeUncommittedRead(String sql) {
    	// Example: "SELECT A FROM T" has SELECT at index 0 and becomes "SELECT A FROM T WITH UR";
    	// "WITH X AS (SELECT ..." has it past index 4 and stays unchanged.
    	String s = sql;

    	// The match is case-sensitive, so lowercase "select" or "with ur" is not recognized; text
    	// already containing "WITH UR" anywhere is left alone.
    	if (sql.indexOf("WITH UR") == -1) {
    		int i = sql.indexOf("SELECT");
    		if (i > -1 && i < 5) {
    			s += " WITH UR";
    		}
    	}
    	return s;
    }
}
