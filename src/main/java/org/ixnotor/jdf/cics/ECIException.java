/*
 * Checked exception for ECI failures that carries a CICS return code besides the message. The
 * request-based constructor flattens the request's fields into one message and takes the return
 * code from the request.
 */
package org.ixnotor.jdf.cics;

import com.ibm.ctg.client.ECIRequest;

public class ECIException extends Exception {
	/**
	 * Stays -1 when a constructor is given no return code, so callers can tell a missing code from
	 * a real one.
	 */
	private int  cics_Rc = -1; 
	
	public ECIException() 	{
        super();
	}
	
	public ECIException(String message) {
        super(message);
	}
	public ECIException(String msg, int cics_Rc) {
        super(msg);
        this.cics_Rc = cics_Rc;
	}
	public ECIException(String errorPrefix, ECIRequest request) {
        // The password is printed as "****" when set and as "null" when absent, so the message
        // never contains its text.
        this(errorPrefix + " : " +
                "ReturnCode=" + request.getCicsRcString() + " , " +
                "Server=" + request.Server + ", " +
                "Program=" + request.Program + ", " +
                "Userid=" + request.Userid + ", " +
                "Password=" + (request.Password == null ? null : "****") + ", " +
                "Transid=" + request.Transid + ", " +
                "Call_Type=" + request.getCallTypeString() + ", " + 
                "ConnectionType=" + request.getConnectionTypeString() + ", " +
                "Extend_Mode=" + request.getExtendModeString() + ", " +
                "CicsServerStatus=" + request.getServerStatusString() + ", " +
                "CicsClientStatus=" + request.getClientStatusString(), request.getCicsRc());
	}
    
    public int getCicsRc() {
        return cics_Rc;
    }

}
