/*
 * Checked exception for failed rollback flows; each constructor hands its arguments unchanged to
 * ECIException, which builds the message and return code.
 */
package org.ixnotor.jdf.cics;

import com.ibm.ctg.client.ECIRequest;

public class ECIRollbackException extends ECIException {
    public ECIRollbackException() {
        super();
    }

    public ECIRollbackException(String s) {
        super(s);
    }
    
	public ECIRollbackException(String s, int cics_Rc) {
	    super(s, cics_Rc);
    }
	public ECIRollbackException(String errorPrefix, ECIRequest request) {
	    super(errorPrefix, request);
    }
}
