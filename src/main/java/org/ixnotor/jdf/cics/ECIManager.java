/*
 * Runs CICS programs through a JavaGateway and commits or rolls back the unit of work those calls
 * share. The usual order is: construct, optionally setLocalConnect and setAutoCommit, open, then
 * call as often as needed, then commit or rollback, then close. Each successful flow copies the
 * request's Luw_Token back into luw_Token, so later calls, commit and rollback carry the same
 * token. Gateway I/O errors and nonzero return codes become ECIException subclasses whose message
 * describes the request.
 */
package org.ixnotor.jdf.cics;

import com.ibm.ctg.client.ECIRequest;
import com.ibm.ctg.client.JavaGateway;

import java.io.IOException;

import org.ixnotor.jdf.Configuration;

public class ECIManager {
	protected String server = null;
	protected String userID = null;
	protected String password = null;
	protected String program = null;
	protected String transID = null;
	protected byte[] commarea = null;
	/**
	 * 0 until setAutoCommit(false) sets it to 1; read by call when building each request.
	 */
	protected int extend_Mode = 0;
	/**
	 * Starts at 0 and is replaced by the token each flow returns.
	 */
	protected int luw_Token = 0; 
	
	protected String  jGatewayURL = null;
	protected int     jGatewayPort = 0;

	protected com.ibm.ctg.client.ECIRequest              request=null;
	protected com.ibm.ctg.client.JavaGateway            gateway=null;
	protected com.ibm.record.ICustomRecord                record=null;
	protected int                                        cicsRc=0;
	/**
	 * Defaults to true, so the jGatewayURL and jGatewayPort values are ignored unless
	 * setLocalConnect(false) is called before open.
	 */
	protected boolean                              localConnect=true;

    
/**
 * Reads server, user and password from Configuration; a failed read becomes an ECIOpenException
 * with the cause's message, and any empty value is rejected.
 */
public ECIManager() throws ECIOpenException {
    super();
    
    Configuration conf=null;

    try {
        conf=new Configuration();
    	server   = conf.get("org.ixnotor.jdf.cics.server");
    	userID   = conf.get("org.ixnotor.jdf.cics.user");
    	password = conf.get("org.ixnotor.jdf.cics.password");
	} catch (Exception exp) {
	    throw new ECIOpenException(exp.getMessage());
	}
    
    if (server.equals("") || userID.equals("") || password.equals("")) {
        throw new ECIOpenException("Can not load ECI Call infomation from configuration file.");
    }
    // Not validated; it is used only when open builds a remote gateway.
    jGatewayURL = conf.get("org.ixnotor.jdf.cics.jGatewayURL");
    try {
        // A missing or non-numeric port falls back to 50070.
        jGatewayPort = Integer.parseInt(conf.get("org.ixnotor.jdf.cics.jGatewayPort"));
    } catch (Exception ex) {
        jGatewayPort = 50070;
    }
}

/**
 * Takes the values as given, with no checks and no configuration read.
 */
public ECIManager(String server, String userID, String password, String jGatewayURL, int jGatewayPort) {
    super();
    this.server = server;
    this.userID = userID;
    this.password = password;
    this.jGatewayURL = jGatewayURL;
    this.jGatewayPort = jGatewayPort;
}

/**
 * Sends the record's bytes as the commarea, with its length, using the current extend_Mode and
 * luw_Token; open must have succeeded first.
 */
public void call(String program, String transID, com.ibm.record.CustomRecord record) throws ECIException {
	byte[] commarea = record.getBytes();		
	ECIRequest request=new ECIRequest(
	    12,
	    server,
	    userID,
	    password,
	    program, // name of the CICS program to be run
	    transID,
	    commarea,
	    commarea.length,
	    extend_Mode,
	    luw_Token);				
	        
	// gateway stays null until open runs, so calling before open fails here with the request
	// details in the message.
	if (gateway == null || request == null) {
	    if (request != null)
	        throw new ECIException("JavaGateway  is null!", request);
        throw new ECIException(" ECIRequest instance is null!");
	}

	int returnCode = 0;
	
	try {
	    returnCode = gateway.flow(request);
	    // Saving the returned token lets the next call, commit or rollback join the same unit of
	    // work.
	    luw_Token = request.Luw_Token;
	}
	catch(IOException exp) {
	    throw new ECIException("ECI Call IO Exception", request);
	}
	
    // A nonzero flow result throws even though no IOException occurred, with the return code taken
    // from the request.
    if (returnCode != 0) {
        throw new ECIException("ECI Call Exception", request);
    }
}

/**
 * Close errors are ignored, and the gateway reference is kept, so a later open reuses the same
 * object and reopens it when isOpen reports it closed.
 */
public void close() {
	if (gateway!=null)
	try {
		gateway.close();
	} catch (IOException exp) {
	}
}

/**
 * Flows a request with no commarea, a fixed extend mode value and the current luw_Token; errors
 * are handled as in call but raised as ECICommitException.
 */
public void commit() throws ECICommitException {
    ECIRequest request=new ECIRequest(12, server, userID, password, program, transID, null, 0, 2, luw_Token);				
        
	if (gateway == null || request == null) {
	    if (request != null)
	        throw new ECICommitException("ECI Commit Exception : JavaGateway  is null!", request);
        throw new ECICommitException("ECI Commit Exception : ECIRequest instance is null!");
	}

	int returnCode = 0;
	
	try {
	    returnCode = gateway.flow(request);
	    luw_Token = request.Luw_Token;
	}
	catch(IOException exp) {
	    throw new ECICommitException("ECI Commit " + " IO Exception", request);
	}
	
    if (returnCode != 0) {
        throw new ECICommitException("ECI Commit Exception", request);
    }
}

boolean getLocalConnect() {
	return localConnect;
}

/**
 * Creates the gateway only on first use, as a local gateway or one bound to jGatewayURL and
 * jGatewayPort, then opens it only when not already open, so repeated calls do no harm.
 */
public void open() throws ECIOpenException {
	try {
		if (gateway==null) {
			if (localConnect) {
				gateway=new JavaGateway();
				gateway.setURL("local:");
			} else {
			    gateway=new JavaGateway(jGatewayURL, jGatewayPort);
			}
        }
       		
		if (!gateway.isOpen()) {
		    gateway.open();
	    }
	} catch (IOException exp) {
	    throw new ECIOpenException("ECI Open Exception : " + exp.getMessage());
	}
}

/**
 * Same flow as commit with a different extend mode value; failures are raised as
 * ECIRollbackException.
 */
public void rollback() throws ECIRollbackException {
    ECIRequest request=new ECIRequest(12, server, userID, password, program, transID, null, 0, 4, luw_Token);				
        
	if (gateway == null || request == null) {
	    if (request != null)
	        throw new ECIRollbackException("ECI Rollback Exception : JavaGateway  is null!", request);
        throw new ECIRollbackException("ECI Rollback Exception : ECIRequest instance is null!");
	}

	int returnCode = 0;
	
	try {
	    returnCode = gateway.flow(request);
	    luw_Token = request.Luw_Token;
	}
	catch(IOException exp) {
	    throw new ECIRollbackException("ECI Rollback IO Exception", request);
	}
	
    if (returnCode != 0) {
        throw new ECIRollbackException("ECI Rollback Exception", request);
    }
}

/**
 * Affects only requests that call builds afterwards; commit and rollback use their own fixed
 * values.
 */
public void setAutoCommit(boolean autoCommit) {
	// 0: no extended unit of work, 1: extended unit of work
	if (autoCommit)
		extend_Mode = 0;
	else
		extend_Mode = 1;
}

/**
 * Has effect only before open first creates the gateway, because open never replaces an existing
 * one.
 */
public void setLocalConnect(boolean newValue) {
	localConnect = newValue;
}
}
