package org.ixnotor.jdf.db;

/**
 *
 * You can also register general exceptions in business context.
 *
 */
public class BusinessException
    extends Exception {
    
    public BusinessException() {
        super();
    }
    
    public BusinessException(String msg) {
        super(msg);
    }
}
