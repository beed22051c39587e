/*
 * Helpers for tests. with rewrites one line of the app.conf found on the class path, runs the body
 * and puts the file back, so code that rereads configuration sees the change. out swaps System.out
 * for an in-memory buffer while the body runs.
 */
package org.ixnotor.jdf;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;

/**
 * Test helpers: a body run with one setting changed (or, for null, left out), or with System.out captured.
 */
public class TestSettings {
    public interface Body {
        void run() throws Exception;
    }

    public static void with(String key, String value, Body body) throws Exception {
        Path conf = Paths.get(Configuration.class.getResource("/app.conf").toURI());
        // ISO-8859-1 maps every byte to one char and back, so restoring writes the original byte
        // for byte.
        String original = new String(Files.readAllBytes(conf), "ISO-8859-1");
        try {
            // The multiline regex replaces the whole key=... line, with dots escaped to match
            // literally. For example, key a.b with value false turns a.b=true into a.b=false, and
            // a null value blanks the line.
            write(conf, original.replaceAll("(?m)^" + key.replace(".", "\\.") + "=.*$", value == null ? "" : key + "=" + value));
            body.run();
        } finally {
            // Restores the file in finally, so a failing body leaves app.conf unchanged.
            write(conf, original);
        }
    }

    public static String out(Body body) throws Exception {
        PrintStream out = System.out;
        ByteArrayOutputStream log = new ByteArrayOutputStream();
        System.setOut(new PrintStream(log, true));
        try {
            body.run();
        } finally {
            // If the body throws, System.out is still restored, but the captured text is lost with
            // the exception.
            System.setOut(out);
        }
        return log.toString();
    }

    private static void write(Path conf, String text) throws Exception {
        Path tmp = conf.resolveSibling("app.conf.tmp");
        Files.write(tmp, text.getBytes("ISO-8859-1"));
        // Writing a sibling file and moving it atomically means a reader never sees a half-written
        // app.conf.
        Files.move(tmp, conf, StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.ATOMIC_MOVE);
    }
}
