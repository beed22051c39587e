package org.ixnotor.jdf.db.pool;

/**
  * ConnMgrException class.
  * The class extends Exception.
  */
public class ConnMgrException extends Exception
{
    /**
     * Constructs an ConnMgrException with no detail message.
     */
    public ConnMgrException()
    {
        // Raised for any failure while obtaining a pooled connection.
        super();
    }
    
    /**
     * Constructs an ConnMgrException with a detail message.
     *
     * @param s the detail message 
     */
    public ConnMgrException(String s) 
    {
        super(s);
    }
}
