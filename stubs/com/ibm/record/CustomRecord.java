/*
 * Stand-in for the record framework's CustomRecord (not served by any registry):
 * holds the bytes it is made with.
 */
package com.ibm.record;

public class CustomRecord implements ICustomRecord {
    private byte[] bytes;

    public CustomRecord(byte[] bytes) {
        this.bytes = bytes;
    }

    public byte[] getBytes() {
        return bytes;
    }
}
