package org.ixnotor.jdf.db;

/**
 * Raise at the application server side if there is a object having same key value. 
 *
 */
public class DataAlreadyExistException
    extends BusinessException {
    
    public DataAlreadyExistException() {
        super();
    }
    
    public DataAlreadyExistException(String msg) {
        super(msg);
    }
}
