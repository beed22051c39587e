package org.ixnotor.jdf;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;

/**
 * Runs a test body with one key of the test app.conf changed, then puts the file back.
 */
public class TestSettings {
    public interface Body {
        void run() throws Exception;
    }

    public static void with(String key, String value, Body body) throws Exception {
        Path conf = Paths.get(Configuration.class.getResource("/app.conf").toURI());
        String original = new String(Files.readAllBytes(conf), "ISO-8859-1");
        try {
            write(conf, original.replaceAll("(?m)^" + key.replace(".", "\\.") + "=.*$", key + "=" + value));
            body.run();
        } finally {
            write(conf, original);
        }
    }

    private static void write(Path conf, String text) throws Exception {
        Path tmp = conf.resolveSibling("app.conf.tmp");
        Files.write(tmp, text.getBytes("ISO-8859-1"));
        Files.move(tmp, conf, StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.ATOMIC_MOVE);
    }
}
