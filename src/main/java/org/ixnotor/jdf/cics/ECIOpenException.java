/*
 * Checked exception for gateway open failures; each constructor hands its arguments unchanged to
 * ECIException, which builds the message and return code.
 */
package org.ixnotor.jdf.cics;

import com.ibm.ctg.client.ECIRequest;

public class ECIOpenException extends ECIException {
    public ECIOpenException() {
        super();
    }

    public ECIOpenException(String s) {
        super(s);
    }
    
	public ECIOpenException(String s, int cics_Rc) {
	    super(s, cics_Rc);
    }
	public ECIOpenException(String errorPrefix, ECIRequest request) {
	    super(errorPrefix, request);
    }
}
