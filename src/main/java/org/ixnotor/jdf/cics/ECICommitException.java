/*
 * Checked exception for failed commit flows; each constructor hands its arguments unchanged to
 * ECIException, which builds the message and return code.
 */
package org.ixnotor.jdf.cics;

import com.ibm.ctg.client.ECIRequest;

public class ECICommitException extends ECIException {
	public ECICommitException() {
        super();
    }

    public ECICommitException(String s) {
        super(s);
    }
    
	public ECICommitException(String s, int cics_Rc) {
	    super(s, cics_Rc);
    }
	public ECICommitException(String errorPrefix, ECIRequest request) {
	    super(errorPrefix, request);
    }
}
