package org.ixnotor.jdf.db.pool;

/*
 * 	PoolConnectionFullException class. The class extends ConnMgrException.
 */
public class PoolConnectionFullException extends ConnMgrException
{
    /**
     * Constructs an PoolConnectionFullException with no detail message.
     */
    public PoolConnectionFullException()
    {
        // Thrown when a spec's pool has reached its size limit; getPoolConnection retries on this
        // type only.
        super();
    }
    
    /**
     * Constructs an PoolConnectionFullException with a detail message.
     * @param s the detail message 
     */
    public PoolConnectionFullException(String s) 
    {
        super(s);
    }
}
