/*
 * Stand-in for the CICS Transaction Gateway client's ECIRequest (not served by any registry):
 * keeps what the constructor gets and the return code that the stand-in JavaGateway sets.
 */
package com.ibm.ctg.client;

public class ECIRequest {
    public int Call_Type;
    public String Server;
    public String Userid;
    public String Password;
    public String Program;
    public String Transid;
    public byte[] Commarea;
    public int Commarea_Length;
    public int Extend_Mode;
    public int Luw_Token;

    int cicsRc = 0;

    public ECIRequest(int callType, String server, String userid, String password, String program,
            String transid, byte[] commarea, int commareaLength, int extendMode, int luwToken) {
        Call_Type = callType;
        Server = server;
        Userid = userid;
        Password = password;
        Program = program;
        Transid = transid;
        Commarea = commarea;
        Commarea_Length = commareaLength;
        Extend_Mode = extendMode;
        Luw_Token = luwToken;
    }

    public int getCicsRc() {
        return cicsRc;
    }

    public String getCicsRcString() {
        return cicsRc == 0 ? "0 (no error)" : cicsRc + " (" + JavaGateway.NO_UNIT_OF_WORK_TEXT + ")";
    }

    public String getCallTypeString() {
        return "call type " + Call_Type;
    }

    /**
     * Returns fixed text, unlike the real client library's ECIRequest, which describes the
     * request; the two status strings below do the same.
     */
    public String getConnectionTypeString() {
        return "not kept by the stand-in";
    }

    public String getExtendModeString() {
        switch (Extend_Mode) {
            case 0: return "no extended unit of work";
            case 1: return "extended unit of work";
            case 2: return "commit";
            case 4: return "backout";
            default: return "extend mode " + Extend_Mode;
        }
    }

    public String getServerStatusString() {
        return "not kept by the stand-in";
    }

    public String getClientStatusString() {
        return "not kept by the stand-in";
    }
}
