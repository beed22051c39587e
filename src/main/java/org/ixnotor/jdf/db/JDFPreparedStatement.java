/*
 * Wraps a PreparedStatement and records each bound value by zero-based position so log lines can
 * show the SQL with its values filled in. Each execute variant times the call and logs caller,
 * expanded query and elapsed time in a finally block, so failed executions are logged too. The
 * select.trace setting switches the expansion off, and for executeQuery it also suppresses the log
 * line. clearParameters empties both the statement and the recorded values, so stale values do not
 * show up in later logs.
 */
package org.ixnotor.jdf.db;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Hashtable;

import org.ixnotor.jdf.Configuration;
import org.ixnotor.jdf.Logger;
import org.ixnotor.jdf.StopWatch;

/**
 * JDF  PreparedStatement class for logging.
 */
public class JDFPreparedStatement {
	Object caller = null;
    String query = null;
    PreparedStatement pstmt = null;

    public JDFPreparedStatement(Object caller, String sql, PreparedStatement pstmt) {
        super();
        this.caller = caller;
		query = sql;
        this.pstmt = pstmt;
        
        parameters = new Hashtable();
        
    }

    public boolean execute() throws SQLException {
        boolean result = false;
    	
    	StopWatch watch = new StopWatch();

        try {
		    result = pstmt.execute();
        } finally {
            Logger.dbwrap.println(caller, getCompleteQuery()+":elapsed=" + watch.getElapsed());
        }
    	return result;
    }

    public java.sql.ResultSet executeQuery() throws SQLException {
        ResultSet rs = null;
        
        StopWatch watch = new StopWatch();
        boolean needTrace = true;
        
        try {
            rs = pstmt.executeQuery();
        } finally {
        	// If the configuration cannot be read, needTrace keeps its true default and the query
        	// is still logged.
        	try {
        		Configuration conf = new Configuration();
	        	needTrace = conf.getBoolean("org.ixnotor.jdf.logger.dbwrap.select.trace"); 
				
        	} catch (Exception exp) {
        	}
        	if (needTrace) {
        		Logger.dbwrap.println(caller, getCompleteQuery() + ":elapsed=" + watch.getElapsed());
        	}
        }
        return rs;
    }

    public int executeUpdate() throws SQLException {
        int result = 0;
    	
    	StopWatch watch = new StopWatch();

        try {
		    result = pstmt.executeUpdate();
        } finally {
            Logger.dbwrap.println(caller, getCompleteQuery() + ":elapsed=" + watch.getElapsed());
        }
    	return result;
    }

    /**
     * Keys are zero-based positions (setter index minus one); values are boxed numbers or strings.
     */
    private Hashtable parameters = null;

    public void clearParameters() throws SQLException {
    	pstmt.clearParameters();
    	parameters.clear();
    }

    /**
     * Example: "A = ? AND B = ?" after setString(1, "x") and setInt(2, 5) becomes "A = ?{x} AND B
     * = ?{5}"; a placeholder with no recorded value becomes "?{}".
     */
    private String getCompleteQuery() {
    	if (query == null) return null;

        boolean needTrace = true;
    	// A failed configuration read leaves needTrace true, so expansion is the default.
    	try {
    		Configuration conf = new Configuration();
        	needTrace = conf.getBoolean("org.ixnotor.jdf.logger.dbwrap.select.trace"); 
    	} catch (Exception exp) {
    	}
    	if (needTrace) {
	    	StringBuffer buf = new StringBuffer();
	    	
	    	String remainder = query;
	    	int index = remainder.indexOf("?");
	    	int paramIndex = 0;
	    	
	    	while (index != -1) {
	    		buf.append(remainder.substring(0, index));
	    		buf.append("?{");

				// The n-th "?" (counting from 0) is looked up under key n, matching the setter
				// index n+1.
				Object obj = parameters.get(new Integer(paramIndex));
				if (obj != null)
	    			buf.append(obj.toString());
	    		buf.append('}');
	    		
	    		// update
	    		remainder = remainder.substring(index + 1);
	    		// Searching only the remainder after the last "?" ensures each placeholder is
	    		// consumed once.
	    		index = remainder.indexOf("?");
	    		paramIndex++;
	    	}

	    	// Appends the text after the last placeholder, or the whole query when it has none.
	    	buf.append(remainder);
	    	
	    	return buf.toString();
	    } else {
	    	return query;
	    }
    }
    
    public void setInt(int idx, int value) throws SQLException {
		pstmt.setInt(idx, value);

		// The value is recorded only after the JDBC bind succeeds, so a rejected bind leaves no
		// entry.
		parameters.put(new Integer(idx - 1), new Integer(value));
    }

    public void setLong(int idx, long value) throws SQLException {
		pstmt.setLong(idx, value);

		parameters.put(new Integer(idx - 1), new Long(value));    
    }

    public void setDouble(int idx, double value) throws SQLException {
		pstmt.setDouble(idx, value);

		parameters.put(new Integer(idx - 1), new Double(value));
    }

    public void setBigDecimal(int idx, java.math.BigDecimal value) throws SQLException {
		pstmt.setBigDecimal(idx, value);

		// String.valueOf turns a null value into the text "null" in the log.
		parameters.put(new Integer(idx - 1), String.valueOf(value));
    }

    public void setString(int idx, String value) throws SQLException {
		pstmt.setString(idx, value);
		
		parameters.put(new Integer(idx - 1), String.valueOf(value));
    }
}
