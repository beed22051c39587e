/*
 * Stand-in for the record framework's ICustomRecord (not served by any registry).
 */
package com.ibm.record;

public interface ICustomRecord extends Record {
}
