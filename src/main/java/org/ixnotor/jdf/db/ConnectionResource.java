package org.ixnotor.jdf.db;

/**
 * A connection context whose connection can be released.
 */
public interface ConnectionResource
    extends ConnectionContext {
    
    /**
     * Gives the connection back; what that means is up to each implementation.
     */
    public void release();
    
}
