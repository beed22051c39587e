/*
 * Iterator-style contract pairing a has-more test with a fetch that may throw.
 */
package org.ixnotor.jdf.db;

public interface FetchHandle {
    public boolean hasMoreEntities();
    public Object nextEntity() throws Exception;
}
