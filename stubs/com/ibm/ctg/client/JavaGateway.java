/*
 * Stand-in for the CICS Transaction Gateway client's JavaGateway (not served by any registry):
 * no CICS behind it; it only keeps the open state and one extended unit of work.
 */
package com.ibm.ctg.client;

import java.io.IOException;

public class JavaGateway {
    static final int NO_UNIT_OF_WORK = -7;
    static final String NO_UNIT_OF_WORK_TEXT = "no open unit of work";

    private String url = null;
    private int port = 0;
    private boolean open = false;
    private int openToken = 0;
    private int lastToken = 0;

    public JavaGateway() {
    }

    public JavaGateway(String url, int port) {
        this.url = url;
        this.port = port;
    }

    public void setURL(String url) {
        this.url = url;
    }

    /**
     * Only sets a flag; the real JavaGateway connects to the Gateway and can fail with
     * IOException.
     */
    public void open() throws IOException {
        open = true;
    }

    public boolean isOpen() {
        return open;
    }

    public void close() throws IOException {
        open = false;
    }

    /**
     * Runs no CICS program; it only hands out and checks unit-of-work tokens.
     */
    public int flow(ECIRequest request) throws IOException {
        if (!open)
            throw new IOException("gateway " + url + (port == 0 ? "" : ":" + port) + " is not open");
        request.cicsRc = 0;
        if (request.Extend_Mode == 1 && request.Luw_Token == 0) {
            openToken = ++lastToken;
            request.Luw_Token = openToken;
        } else if (request.Extend_Mode == 2 || request.Extend_Mode == 4) {
            if (request.Luw_Token == 0 || request.Luw_Token != openToken) {
                request.cicsRc = NO_UNIT_OF_WORK;
            } else {
                openToken = 0;
                request.Luw_Token = 0;
            }
        }
        return request.cicsRc;
    }
}
