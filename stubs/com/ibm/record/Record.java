/*
 * Stand-in for the record framework's Record (not served by any registry): a record's bytes.
 */
package com.ibm.record;

public interface Record {
    public byte[] getBytes();
}
