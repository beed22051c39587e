/*
 * Drives PCS019Service through MessageService with HTTP proxies that the test controls. One is a
 * StandInServer that answers a reserved message; the other is a local HttpServer that records the
 * Proxy-Authorization header. It also checks that main with too few arguments prints the error
 * instead of throwing.
 */
package org.ixnotor.jdf.pcsmsg;

import static org.junit.Assert.*;

import java.net.InetSocketAddress;
import java.nio.file.Files;

import org.ixnotor.jdf.TestSettings;
import org.junit.Test;

import com.sun.net.httpserver.HttpServer;

import standin.StandInServer;

public class PCS019ServiceTest {
    @Test
    public void sendsReservedMessageThroughProxy() throws Exception {
        StandInServer server = new StandInServer(0, Files.createTempFile("none", ".conf").toString());
        MessageService msg = new PCS019Service();
        // the JVM's own proxy setting gives way to setProxy
        System.setProperty("http.proxyHost", "localhost");
        System.setProperty("http.proxyPort", "1");
        try {
            msg.setProxy("localhost", "" + server.getPort(), null, null);
            msg.setRecipientNumber("019", "123", "4567");
            msg.setSenderName("Hong");
            msg.setResponseNumber("019", "555", "1234");
            msg.setMessage("meeting at 9");
            msg.setReserveDate("20261224", "0900");
            msg.open();
            String received = TestSettings.out(() -> msg.send());
            // The reply joins the recipient's last two parts, 123 and 4567, into 1234567.
            assertEquals("OK sent to 1234567 from Hong (choice 02): meeting at 9\n", msg.getResponse());
            assertTrue(received.contains("date=20261224"));
            // Output captured during send holds the request's fields; resp_number2 carries the
            // middle part given to setResponseNumber.
            assertTrue(received.contains("resp_number2=555"));
            msg.close();
        } finally {
            server.stop();
            clearProxy();
        }
    }

    /**
     * Clears the JVM proxy properties, proxySet included, so no later test routes through a
     * stopped proxy.
     */
    static void clearProxy() {
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
        System.clearProperty("proxySet");
    }

    @Test
    public void proxyGetsBasicCredentials() throws Exception {
        HttpServer proxy = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        String[] auth = new String[1];
        proxy.createContext("/", exchange -> {
            auth[0] = exchange.getRequestHeaders().getFirst("Proxy-Authorization");
            // A length of -1 sends the 200 status with no body.
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        proxy.start();
        MessageService msg = new PCS019Service();
        try {
            // Here open comes before setProxy, and the proxy is still expected to receive the
            // request.
            msg.open();
            msg.setProxy("localhost", "" + proxy.getAddress().getPort(), "kim", "pw:1");
            msg.send();
            // The exact Basic header is expected from the user and password passed to setProxy.
            assertEquals("Basic a2ltOnB3OjE=", auth[0]);
        } finally {
            proxy.stop(0);
            clearProxy();
        }
    }

    @Test
    public void mainWithoutAllArgumentsPrintsError() throws Exception {
        String out = TestSettings.out(() -> PCS019Service.main(new String[] { "019", "123", "4567" }));
        // out would rethrow an exception, so main is expected to catch the out-of-range argument
        // index and print only its message.
        assertEquals("Index 3 out of bounds for length 3", out.trim());
    }
}
