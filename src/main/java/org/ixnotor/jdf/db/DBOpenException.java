/*
 * Plain checked exception with an optional message; it adds no fields.
 */
package org.ixnotor.jdf.db;

public class DBOpenException extends Exception {
    public DBOpenException() {
        super();
    }

    public DBOpenException(String s) {
        super(s);
    }
}
