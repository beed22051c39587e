package org.ixnotor.jdf.tool;

import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.DriverManager;

import javax.tools.ToolProvider;

import org.eclipse.jetty.server.LocalConnector;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

public class EntityWrapperGeneratorTest {
    static final String DB = "driver=org.apache.derby.jdbc.EmbeddedDriver&url=jdbc:derby:memory:tool;create=true&user=app&password=secret";
    static Server server;
    static LocalConnector local;

    @BeforeClass
    public static void start() throws Exception {
        server = new Server();
        local = new LocalConnector(server);
        server.addConnector(local);
        ServletContextHandler context = new ServletContextHandler();
        context.addServlet(EntityWrapperGenerator.class, "/generator");
        server.setHandler(context);
        server.start();
    }

    @AfterClass
    public static void stop() throws Exception {
        server.stop();
    }

    static String request(String method, String form) throws Exception {
        String raw = method + " /generator HTTP/1.1\r\nHost: localhost\r\nAccept-Language: ko\r\nConnection: close\r\n";
        if (form != null)
            raw += "Content-Type: application/x-www-form-urlencoded\r\nContent-Length: " + form.length() + "\r\n";
        String res = local.getResponse(raw + "\r\n" + (form == null ? "" : form));
        return new String(res.getBytes("ISO-8859-1"), "EUC-KR");
    }

    static String log(String content) {
        String log = content.substring(content.indexOf("WRAP=\"OFF\" >") + 12, content.indexOf("</textarea>"));
        return log.replace("&quot;", "\"").replace("&#39;", "'").replace("&lt;", "<").replace("&gt;", ">").replace("&amp;", "&");
    }

    @Test
    public void formShowsConfiguredDefaults() throws Exception {
        String res = request("GET", null);
        assertTrue(res.contains("Content-Type: text/html;charset=euc-kr"));
        assertTrue(res.contains("name=url size=40 value=\"jdbc:derby:memory:tool;create=true\""));
        assertTrue(res.contains("name=password size=10 value=\"secret\""));
        assertTrue(res.contains("font:10pt \"굴림체\""));
    }

    @Test
    public void generatedClassesCompile() throws Exception {
        DriverManager.getConnection("jdbc:derby:memory:tool;create=true").createStatement().execute(
            "CREATE TABLE member (id DECIMAL(5,0) NOT NULL PRIMARY KEY, name VARCHAR(20), grade CHAR(1), "
            + "joined DATE, points DECIMAL(20,0), rate DECIMAL(5,2))");
        String log = log(request("POST", "cmd=execute&" + DB + "&tablename=member&entityname=Member&dbwrapname=Member"));
        assertTrue(log.contains("public java.math.BigDecimal points;"));
        int split = log.indexOf("//DBWrapper Class");
        Path dir = Files.createTempDirectory("generated");
        Path entity = Files.write(dir.resolve("Member.java"), log.substring(0, split).getBytes());
        Path wrapper = Files.write(dir.resolve("MemberDbWrap.java"), log.substring(split).getBytes());
        ByteArrayOutputStream err = new ByteArrayOutputStream();
        int rc = ToolProvider.getSystemJavaCompiler().run(null, null, err,
            "-cp", "target/classes", "-d", dir.toString(), entity.toString(), wrapper.toString());
        assertEquals(err.toString(), 0, rc);
    }

    @Test
    public void tableNotInDbIsShown() throws Exception {
        assertTrue(log(request("POST", "cmd=execute&" + DB + "&tablename=nothere")).contains("TABLE NOTHERE 은 DB에 없습니다."));
    }
}
