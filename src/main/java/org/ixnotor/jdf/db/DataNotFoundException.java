package org.ixnotor.jdf.db;

/**
 * Raise at the application server side if there is no matching entity.
 *
 */
public class DataNotFoundException
    extends BusinessException {
    
    public DataNotFoundException() {
        super();
    }
    
    public DataNotFoundException(String msg) {
        super(msg);
    }
}
