package org.ixnotor.jdf;

/**
 * Measures the milliseconds since it was made.
 */
public class StopWatch {
    private long start = System.currentTimeMillis();

    /**
     * Reading does not reset, so each call counts from construction.
     */
    public long getElapsed() {
        return System.currentTimeMillis() - start;
    }
}
