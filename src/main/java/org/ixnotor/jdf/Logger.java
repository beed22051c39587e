package org.ixnotor.jdf;

/**
 * Log channels: dbwrap for SQL, sys for the system, err for errors (to System.err).
 */
public class Logger {
    public static final Logger dbwrap = new Logger("dbwrap");
    public static final Logger sys = new Logger("sys");
    public static final Logger err = new Logger("err");

    private String name = null;

    private Logger(String name) {
        this.name = name;
    }

    public void println(String message) {
        // Only err goes to System.err, so capturing System.out misses its lines.
        if (this == err)
            System.err.println("[" + name + "] " + message);
        else
            System.out.println("[" + name + "] " + message);
    }

    /**
     * Prefixes the caller's class name, as in "[dbwrap] org.ixnotor.jdf.db.StatementTest: ..."; a
     * null caller throws.
     */
    public void println(Object caller, String message) {
        println(caller.getClass().getName() + ": " + message);
    }
}
