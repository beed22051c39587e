/*
 * Wraps a CallableStatement so each execute is timed and logged with the caller and the SQL text.
 * The log line is written in a finally block, so it appears even when execution throws. Parameter
 * setters and getString pass straight to the wrapped statement without recording the values.
 */
package org.ixnotor.jdf.db;

import java.sql.CallableStatement;
import java.sql.SQLException;

import org.ixnotor.jdf.Logger;
import org.ixnotor.jdf.StopWatch;

/**
 * JDF CallableStatement class for logging.
 */
public class JDFCallableStatement {
	Object caller = null;
    String query = null;

    public boolean execute() throws SQLException {
        boolean result = false;
    	
    	StopWatch watch = new StopWatch();

        try {
		    result = cstmt.execute();
        } finally {
            Logger.dbwrap.println(caller, query + ":elapsed=" + watch.getElapsed());
        }
    	return result;
    }

    /**
     * Set only by the constructor; every method delegates to it.
     */
    CallableStatement cstmt = null;
    
    public JDFCallableStatement(Object caller, String sql, CallableStatement cstmt) {
        super();
        this.caller = caller;
		query = sql;
        this.cstmt = cstmt;
    }
    public String getString(int parmIndex) throws Exception{
        return cstmt.getString(parmIndex);
    }
    public void registerOutParameter(int parmIndex, int value) throws Exception{
        cstmt.registerOutParameter(parmIndex, value);
    }
    public void setString(int parmIndex, String value) throws Exception {
        cstmt.setString(parmIndex, value);
    }

}
