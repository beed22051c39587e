/*
 * Tests the EntityWrapperGenerator servlet in an embedded Jetty server through a LocalConnector,
 * with raw HTTP/1.1 requests. A GET shows a form with configured defaults. A POST with cmd=execute
 * puts entity and wrapper source in a textarea, which the tests cut out, compile and load to
 * insert, update, select and delete rows in in-memory Derby. Errors for a missing table or one
 * without a primary key appear in the same textarea.
 */
package org.ixnotor.jdf.tool;

import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.math.BigDecimal;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;

import javax.tools.ToolProvider;

import org.eclipse.jetty.server.LocalConnector;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

public class EntityWrapperGeneratorTest {
    // a database that the request names is not used: the configured one is
    static final String DB = "driver=no.such.Driver&url=jdbc:none://elsewhere&user=nobody&password=none";
    static Server server;
    static LocalConnector local;

    @BeforeClass
    public static void start() throws Exception {
        server = new Server();
        // A LocalConnector takes requests in memory, without opening a port.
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
        // ISO-8859-1 turns each char 0-255 back into one byte, so the page's EUC-KR bytes can be
        // decoded as Korean text.
        return new String(res.getBytes("ISO-8859-1"), "EUC-KR");
    }

    static String log(String content) {
        // 12 is the length of WRAP="OFF" >, so the cut starts just after the tag. &amp; is
        // replaced last, so &amp;lt; becomes &lt; rather than <.
        String log = content.substring(content.indexOf("WRAP=\"OFF\" >") + 12, content.indexOf("</textarea>"));
        return log.replace("&quot;", "\"").replace("&#39;", "'").replace("&lt;", "<").replace("&gt;", ">").replace("&amp;", "&");
    }

    @Test
    public void formShowsConfiguredDefaults() throws Exception {
        String res = request("GET", null);
        assertTrue(res.contains("Content-Type: text/html;charset=euc-kr"));
        assertTrue(res.contains("name=url size=40 value=\"jdbc:derby:memory:tool;create=true\""));
        // The user field is empty, and the password string the tests use never appears in the
        // page.
        assertTrue(res.contains("name=user size=10 value=\"\""));
        assertFalse(res.contains("secret"));
        assertTrue(res.contains("font:10pt \"굴림체\""));
    }

    static Connection db() throws Exception {
        return DriverManager.getConnection("jdbc:derby:memory:tool;create=true");
    }

    // generates the table's classes and compiles them into the folder it gives
    static Path generate(String table, String name) throws Exception {
        String log = log(request("POST", "cmd=execute&" + DB + "&tablename=" + table + "&entityname=" + name + "&dbwrapname=" + name));
        // The text before the //DBWrapper Class marker is the entity source; the rest, marker
        // included, is the wrapper.
        int split = log.indexOf("//DBWrapper Class");
        Path dir = Files.createTempDirectory("generated");
        Path entity = Files.write(dir.resolve(name + ".java"), log.substring(0, split).getBytes());
        Path wrapper = Files.write(dir.resolve(name + "DbWrap.java"), log.substring(split).getBytes());
        ByteArrayOutputStream err = new ByteArrayOutputStream();
        int rc = ToolProvider.getSystemJavaCompiler().run(null, null, err,
            "-cp", "target/classes", "-d", dir.toString(), entity.toString(), wrapper.toString());
        assertEquals(err.toString(), 0, rc);
        return dir;
    }

    @Test
    public void generatedClassesCompile() throws Exception {
        // Made through a direct connection to the same in-memory database as the URL the form
        // shows as configured.
        db().createStatement().execute(
            "CREATE TABLE member (id DECIMAL(5,0) NOT NULL PRIMARY KEY, name VARCHAR(20), grade CHAR(1), "
            + "joined DATE, points DECIMAL(20,0), rate DECIMAL(5,2))");
        generate("member", "Member");
    }

    @Test
    public void generatedWrapperBindsValues() throws Exception {
        Connection conn = db();
        conn.createStatement().execute(
            "CREATE TABLE guest (id DECIMAL(5,0) NOT NULL PRIMARY KEY, name VARCHAR(20), points DECIMAL(20,0), rate DECIMAL(5,2))");
        // The parent loader is the test's, so the generated classes link to the same library and
        // Connection classes.
        ClassLoader loader = new URLClassLoader(new URL[] { generate("guest", "Guest").toUri().toURL() }, getClass().getClassLoader());
        Class entity = loader.loadClass("Guest");
        Object wrap = loader.loadClass("GuestDbWrap").getConstructor(Connection.class).newInstance(conn);
        Object guest = entity.getConstructor().newInstance();
        // id, a DECIMAL(5,0), is an int field, as setting an Integer and calling select(int) show.
        entity.getField("id").set(guest, 1);
        // A name with an apostrophe must come back unchanged through insert and select.
        entity.getField("name").set(guest, "O'Brien");
        // DECIMAL(20,0) maps to BigDecimal; 12345678901234567890 is above Long.MAX_VALUE,
        // 9223372036854775807.
        entity.getField("points").set(guest, new BigDecimal("12345678901234567890"));
        // DECIMAL(5,2) maps to a double field, set here from 1.5.
        entity.getField("rate").set(guest, 1.5);
        wrap.getClass().getMethod("insert", entity).invoke(wrap, guest);
        entity.getField("rate").set(guest, 2.5);
        // update rewrites the row by its key, so the select that follows returns rate 2.5.
        wrap.getClass().getMethod("update", entity).invoke(wrap, guest);
        Object read = wrap.getClass().getMethod("select", int.class).invoke(wrap, 1);
        assertEquals("O'Brien", entity.getField("name").get(read));
        assertEquals(new BigDecimal("12345678901234567890"), entity.getField("points").get(read));
        assertEquals(2.5, entity.getField("rate").get(read));
        Object unnamed = entity.getConstructor().newInstance();
        entity.getField("id").set(unnamed, 2);
        // Only id is set, and the null name is expected to be stored as SQL NULL, not as an empty
        // string.
        wrap.getClass().getMethod("insert", entity).invoke(wrap, unnamed);
        ResultSet rs = conn.createStatement().executeQuery("SELECT name FROM guest WHERE id = 2");
        assertTrue(rs.next());
        assertNull(rs.getString(1));
        wrap.getClass().getMethod("delete", int.class).invoke(wrap, 2);
        wrap.getClass().getMethod("delete", int.class).invoke(wrap, 1);
        // The deletes by key, 2 then 1, leave the table empty.
        assertFalse(conn.createStatement().executeQuery("SELECT * FROM guest").next());
    }

    @Test
    public void tableErrorsAreShown() throws Exception {
        // Unquoted names come back upper-cased, so the messages name NOTHERE and NOKEY; the first
        // message is in Korean.
        assertTrue(log(request("POST", "cmd=execute&" + DB + "&tablename=nothere")).contains("TABLE NOTHERE 은 DB에 없습니다."));
        db().createStatement().execute("CREATE TABLE nokey (name VARCHAR(20))");
        assertTrue(log(request("POST", "cmd=execute&" + DB + "&tablename=nokey")).contains("TABLE NOKEY has no primary key."));
    }
}
