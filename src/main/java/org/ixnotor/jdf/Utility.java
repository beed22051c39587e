/*
 * Static helpers: one sets an object's null public String fields to "" through reflection, the
 * other renders a throwable's stack trace as a String.
 */
package org.ixnotor.jdf;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.Field;

public class Utility {
    private Utility() {
    }

    /**
     * Sets the object's public String fields that are null to "".
     */
    public static void fixNull(Object obj) throws IllegalAccessException {
        // getFields returns public fields only, inherited ones included, so non-public String
        // fields keep their null.
        Field[] fields = obj.getClass().getFields();
        for (int i = 0; i < fields.length; i++) {
            if (fields[i].getType() == String.class && fields[i].get(obj) == null)
                fields[i].set(obj, "");
        }
    }

    public static String getStackTrace(Throwable t) {
        StringWriter sw = new StringWriter();
        PrintWriter pw = new PrintWriter(sw);
        t.printStackTrace(pw);
        pw.flush();
        return sw.toString();
    }
}
