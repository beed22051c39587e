/*
 * Stand-in for the two outside HTTP hosts that JDF calls: the settings server
 * (http://config.example:8090/conf/app.conf) and the SMS gateway (.../msg_svc/onesend.cgi).
 * The JVM reaches it as its HTTP proxy (http.proxyHost/http.proxyPort, or PCS019Service.setProxy),
 * so requests arrive with the outside URL and are answered here by path.
 *
 * java -cp target/classes standin.StandInServer <port> <settings file>
 */
package standin;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Hashtable;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

public class StandInServer {
    private HttpServer server;

    public StandInServer(int port, final String settingsFile) throws Exception {
        server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/conf/app.conf", exchange ->
            answer(exchange, 200, Files.readAllBytes(Paths.get(settingsFile))));
        server.createContext("/msg_svc/onesend.cgi", StandInServer::onesend);
        server.start();
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private static void onesend(HttpExchange exchange) throws java.io.IOException {
        String body = new String(exchange.getRequestBody().readAllBytes());
        Hashtable form = new Hashtable();
        String[] pairs = body.split("&");
        for (int i = 0; i < pairs.length; i++) {
            int eq = pairs[i].indexOf('=');
            if (eq > 0)
                form.put(pairs[i].substring(0, eq), URLDecoder.decode(pairs[i].substring(eq + 1)));
        }
        System.out.println("onesend.cgi received " + form);
        String number = (String)form.get("number");
        String message = (String)form.get("message");
        if (number == null || number.equals("") || message == null || message.equals("")) {
            answer(exchange, 400, "ERROR: number and message are required\n".getBytes());
            return;
        }
        String text = "OK sent to " + number + " from " + form.get("sender")
            + " (choice " + form.get("choice") + "): " + message + "\n";
        answer(exchange, 200, text.getBytes());
    }

    private static void answer(HttpExchange exchange, int code, byte[] body) throws java.io.IOException {
        exchange.sendResponseHeaders(code, body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }

    public static void main(String[] args) throws Exception {
        StandInServer s = new StandInServer(Integer.parseInt(args[0]), args[1]);
        System.out.println("stand-in server on localhost:" + s.getPort() + ", settings from " + args[1]);
    }
}
