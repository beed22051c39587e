/*
 * Puts settings in a temporary file served by a StandInServer and points the JVM's http.proxyHost
 * and http.proxyPort at that server. It then checks that HttpConfiguration reads string, int and
 * boolean values this way and raises ConfigurationException once the server is stopped.
 */
package org.ixnotor.jdf.applet;

import static org.junit.Assert.*;

import java.nio.file.Files;
import java.nio.file.Path;

import org.ixnotor.jdf.Config;
import org.ixnotor.jdf.ConfigurationException;
import org.junit.Test;

import standin.StandInServer;

public class HttpConfigurationTest {
    @Test
    public void readsServedSettingsThroughProxy() throws Exception {
        Path settings = Files.createTempFile("served", ".conf");
        Files.write(settings, "org.ixnotor.jdf.served.name=remote\norg.ixnotor.jdf.served.count=3\norg.ixnotor.jdf.served.on=true\n".getBytes());
        // Port 0 is passed to the constructor; getPort then gives the port that the proxy
        // properties use.
        StandInServer server = new StandInServer(0, settings.toString());
        System.setProperty("http.proxyHost", "localhost");
        System.setProperty("http.proxyPort", "" + server.getPort());
        try {
            Config conf = new HttpConfiguration();
            assertEquals("remote", conf.get("org.ixnotor.jdf.served.name"));
            assertEquals(3, conf.getInt("org.ixnotor.jdf.served.count"));
            assertTrue(conf.getBoolean("org.ixnotor.jdf.served.on"));
            server.stop();
            try {
                // A new instance after stop must fail, so each HttpConfiguration fetches the
                // settings again.
                new HttpConfiguration();
                fail("server stopped");
            } catch (ConfigurationException e) {
            }
        } finally {
            // Proxy properties are cleared so later tests in the same JVM do not route through
            // this server.
            server.stop();
            System.clearProperty("http.proxyHost");
            System.clearProperty("http.proxyPort");
        }
    }
}
