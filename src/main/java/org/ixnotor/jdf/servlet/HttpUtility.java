/*
 * Copies every request parameter into a Box; for a parameter sent several times, getParameter
 * yields only its first value.
 */
package org.ixnotor.jdf.servlet;

import java.util.Enumeration;

import javax.servlet.http.HttpServletRequest;

public class HttpUtility {
    private HttpUtility() {
    }

    public static Box getBox(HttpServletRequest request) {
        Box box = new Box();
        Enumeration names = request.getParameterNames();
        while (names.hasMoreElements()) {
            String name = (String)names.nextElement();
            box.put(name, request.getParameter(name));
        }
        return box;
    }
}
