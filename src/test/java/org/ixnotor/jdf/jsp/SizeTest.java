/*
 * Checks Size.ie and Size.ns on dynamic-proxy requests that answer only language and user agent.
 * It covers a Korean language, an MSIE user agent, neither of them, and a missing language that
 * gets logged to System.err.
 */
package org.ixnotor.jdf.jsp;

import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.lang.reflect.Proxy;

import javax.servlet.http.HttpServletRequest;

import org.junit.Test;

public class SizeTest {
    static HttpServletRequest request(String language, String userAgent) {
        return (HttpServletRequest) Proxy.newProxyInstance(SizeTest.class.getClassLoader(),
            new Class[] { HttpServletRequest.class },
            (proxy, method, args) -> "accept-language".equals(args[0]) ? language : userAgent);
    }

    @Test
    public void scalesByLanguageAndBrowser() {
        HttpServletRequest korean = request("ko-KR", "Mozilla/5.0");
        HttpServletRequest ie = request("en-US", "Mozilla/4.0 (compatible; MSIE 6.0)");
        HttpServletRequest other = request("en-US", "Mozilla/5.0");
        // Expected: Korean keeps 12, ns with MSIE scales 10 to 15, ie for others gives 7 from 12,
        // ns for others keeps 10.
        assertEquals(12, Size.ie(korean, 12));
        assertEquals(15, Size.ns(ie, 10));
        assertEquals(7, Size.ie(other, 12));
        assertEquals(10, Size.ns(other, 10));

        PrintStream err = System.err;
        ByteArrayOutputStream log = new ByteArrayOutputStream();
        // Logger.err prints to System.err, so that stream is captured to read the line for a null
        // language.
        System.setErr(new PrintStream(log, true));
        try {
            assertEquals(10, Size.ns(request(null, "Mozilla/5.0"), 10));
        } finally {
            System.setErr(err);
        }
        assertTrue(log.toString().contains("[err] ...jsp.Size:language=null,user_agent=Mozilla/5.0"));
    }
}
