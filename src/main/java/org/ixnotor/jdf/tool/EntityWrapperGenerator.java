/*
 * Builds a web page that generates Java source for one database table: an entity class with a
 * public field per column, and a wrapper class with select, selectAll, insert, update and delete
 * methods. Both GET and POST go to performTask. That method reads the form fields into a Box and
 * takes a pooled JDBC connection. It reads the table's columns and primary key through
 * DatabaseMetaData, into per-column Hashtables that every later generation step reuses. The
 * generated text, or an error trace, is then written back into the same form's textarea. The
 * connection is released in a finally block on every path that acquired it.
 */
package org.ixnotor.jdf.tool;

import java.io.IOException;
import java.io.PrintWriter;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.ixnotor.jdf.Config;
import org.ixnotor.jdf.Configuration;
import org.ixnotor.jdf.Utility;
import org.ixnotor.jdf.db.pool.ConnMgrUtil;
import org.ixnotor.jdf.db.pool.JdbcConnSpec;
import org.ixnotor.jdf.db.pool.PoolConnection;
import org.ixnotor.jdf.jsp.Size;
import org.ixnotor.jdf.servlet.Box;
import org.ixnotor.jdf.servlet.HttpUtility;

/**
 * Has no fields, so each request builds its own state and nothing is shared between concurrent
 * requests.
 */
public class EntityWrapperGenerator extends HttpServlet {

    /**
     * Process the HTTP Get request
     */
    protected void doGet(HttpServletRequest request, HttpServletResponse response)
            throws ServletException, IOException {
        // Any Throwable from generation, including IOException from the writer, is only printed to
        // standard error, so the client may get an empty or partial page.
        try {
            performTask(request, response);
        }
        catch (Throwable ex) {
            ex.printStackTrace(System.err);
            System.err.flush();
        }
    }

    /**
     * Process the HTTP Post request
     */
    protected void doPost(HttpServletRequest request, HttpServletResponse response)
            throws ServletException, IOException {
        // Handled exactly like GET, so the form's POST submit and a plain GET both reach
        // performTask.
        try {
            performTask(request, response);
        }
        catch (Throwable ex) {
            ex.printStackTrace(System.err);
            System.err.flush();
        }
    }

    // Builds the generator HTML page.
    public String getHtmlResult(HttpServletRequest request, Box data, String result) {
        // Every user- or database-derived value placed in the page passes through escapeHtml, so a
        // quote in a field value cannot end its attribute and generated code containing < or &
        // shows literally inside the textarea.
        StringBuffer body = new StringBuffer();

        body.append("<html><head>\n");
        body.append("<title>Entity And DBWrapper Generator</title>\n");
        body.append("<style type=\"text/css\">\n");
        body.append("A:link {text-decoration:none}\n");
        body.append("A:visited {text-decoration:none}\n");
        body.append("TD { font:10pt \"\uad74\ub9bc\uccb4\" }\n");
        body.append("</style>\n");
        body.append("</head>\n");
        body.append("<body BGCOLOR=white>\n");
        body.append("<h3>Entity &amp; DBWrapper Class Generator</h3>\n");
        // The hidden cmd field makes every submit of this form carry cmd=execute, which
        // performTask uses to tell a generation request from a first visit.
        body.append("<form name=generator method=post action=generator>\n");
        body.append("<input type=hidden name=cmd value=\"execute\">\n");
        body.append("<table border=0 cellpadding=0 bgcolor=#f8f0f0>\n");
        body.append("    <tr>\n");
        body.append(
                "        <td width=600>\n");
        body.append("        \t\t<table border=0 cellpadding=0>\n");
        body.append("                <tr><td>JDBC Driver</td>\n");
        body.append("                      <td colspan=3><input type=text name=driver size=" +
                Size.ns(request, 40)+ " value=\"" + escapeHtml(data.get("driver")) + "\"></td></tr>\n");
        body.append("                <tr><td>DB URL</td>\n");
        body.append("                      <td colspan=3><input type=text name=url size=" +
                Size.ns(request, 40) + " value=\"" + escapeHtml(data.get("url")) + "\"></td></tr>\n");
        body.append("                <tr><td>USER</td>\n");
        body.append("                      <td><input type=text name=user size=" +
                Size.ns(request, 10) + " value=\"" + escapeHtml(data.get("user")) + "\"></td>\n");
        body.append(
                "                      <td>Password</td>\n");
        body.append("                      <td><input type=text name=password size=" +
                Size.ns(request, 10) + " value=\"" + escapeHtml(data.get("password")) + "\"></td></tr>\n");
        body.append("            </table></td>\n");
        body.append("    </tr>\n");
        body.append("</table>\n");
        body.append("<table border=0 cellpadding=0 bgcolor=#f0f0ff>\n");
        body.append("    <tr>\n");
        body.append(
                "        <td width=600>\n");
        body.append("        \t\t<table border=0 cellpadding=0>\n");
        body.append("                <tr>\n");
        body.append(
                "                    <td width=600 height=500 valign=top>\n");
        body.append(
                "                    \t<table border=0  cellpadding=0 >\n");
        body.append(
                "                            <tr><td><font color=#8F0000>TABLE NAME</font> :</td>\n");
        body.append("                                  <td><input type=text name=tablename size=" +
                Size.ns(request, 10) + "  value=\"" + escapeHtml(data.get("tablename")) + "\">* &nbsp;&nbsp;</td>\n");
        body.append(
                "                                  <td colspan=2><input type=submit value=\" MAKE \"></td></tr>\n");
        body.append(
                "                            <tr><td><font color=#008F00>Entity Name</font> :</td>\n");
        body.append("                                  <td><input type=text name=entityname size=" +
                Size.ns(request, 10) + "  value=\"" + escapeHtml(data.get("entityname")) + "\"></td>\n");
        body.append(
                "                                  <td><font color=#008F00>DbWrapper Name</font> :</td>\n");
        // The literal DbWrap after the box is the suffix performTask appends to this name to form
        // the generated class name.
        body.append("                                  <td><input type=text name=dbwrapname size=10  value=\"" +
                escapeHtml(data.get("dbwrapname")) + "\">DbWrap</td>\n");
        body.append("                            </tr>\n");
        body.append("                        </table>\n");
        // Holds the generated source on success, the error text on failure, or an empty string
        // when the form is first shown.
        body.append("                        <p>&nbsp;<textarea name=log rows=31 cols=" + Size.ns(request, 52) + " WRAP=\"OFF\" >" + escapeHtml(result) +
                "</textarea></td>\n");
        body.append("                </tr>\n");
        body.append("            </table></td>\n");
        body.append("    </tr>\n");
        body.append("</table>\n");
        body.append("</form>\n");
        body.append(
                "</body>\n");
        body.append(
                "</html>\t\n");
        return body.toString();
    }

    /**
     * Replaces the five HTML-special characters with entities and copies every other character
     * unchanged. For example, a<"b> becomes a&lt;&quot;b&gt;.
     */
    private static String escapeHtml(String value) {
        // String.valueOf turns a null argument into the four characters null, so a missing value
        // shows as that text instead of throwing.
        String s = String.valueOf(value);
        StringBuffer out = new StringBuffer(s.length());
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            switch (c) {
                case '&': out.append("&amp;"); break;
                case '<': out.append("&lt;"); break;
                case '>': out.append("&gt;"); break;
                case '"': out.append("&quot;"); break;
                case '\'': out.append("&#39;"); break;
                default: out.append(c);
            }
        }
        return out.toString();
    }

    // Appends a generated setter for each column, numbered from idx; returns the next number.
    private static int appendSetters(StringBuffer log, Vector columns, int idx, String prefix) {
        // Each column gets the next parameter position, and the setter suffix comes from the
        // column's gettype entry. For example, columns id (Int) and name (String) starting at 1
        // emit jdfStmt.setInt(1, id) and jdfStmt.setString(2, name), and the method returns 3.
        for (Enumeration e = columns.elements(); e.hasMoreElements(); idx++) {
            Hashtable column = (Hashtable)e.nextElement();
            log.append("\t\t\tjdfStmt.set" + column.get("gettype") + "(" + idx + ", " + prefix + column.get("name") + ");\n");
        }
        return idx;
    }

    // Appends the generated WHERE clause that binds each key column as a parameter.
    private static void appendWhere(StringBuffer log, Vector pkcolumns) {
        // Emits the WHERE clause as a chain of quoted Java string pieces. Keys a and b give "WHERE
        // a = ? " + "and b = ? " with the final closing quote written. The caller must append the
        // statement's semicolon, and must bind the keys in this same order.
        log.append("\t\t\t\t\"WHERE ");
        for (Enumeration e = pkcolumns.elements(); e.hasMoreElements(); ) {
            Hashtable column = (Hashtable)e.nextElement();
            log.append(column.get("name") + " = ? \"");
            if (e.hasMoreElements()) {
                log.append(" + \n\t\t\t\t\"and ");
            }
        }
    }

    /**
     * Initialize the servlet
     */
    public void init(ServletConfig config) throws ServletException {
        // Only delegates to HttpServlet, which keeps the config for getServletConfig.
        super.init(config);
    }

    /**
     * Perform the requested generation task
     */
    protected void performTask(HttpServletRequest request, HttpServletResponse response)
            throws ServletException, IOException {
        // Request parameters.
        Box data = HttpUtility.getBox(request);

        // Collects the whole generated source and becomes the textarea content only if every step
        // succeeds; on failure it is discarded.
        StringBuffer log = new StringBuffer();

        // Output stream for the page.
        response.setContentType("text/html;charset=euc-kr");
        // The writer is taken after the content type is set, so the euc-kr charset applies to the
        // writer's encoding.
        PrintWriter writer = response.getWriter();

        // Connection taken from the pool.
        PoolConnection pconn = null;

        try {
            try {
                JdbcConnSpec spec = null;
                String cmd = data.get("cmd");
                // The configured database is used; the page shows its driver and URL, not its account.
                Config cfg = new Configuration();
                data.put("driver", cfg.get("org.ixnotor.jdf.tool.generator.db.driver"));
                data.put("url", cfg.get("org.ixnotor.jdf.tool.generator.db.url"));
                // No cmd means a first visit: only the form is shown, and no connection is taken.
                if (cmd.equals("")) {
                    writer.println(getHtmlResult(request, data, ""));
                    writer.close();
                    return;
                }

                // User and password come from configuration, not from the form, so the form's
                // password field has no effect on the connection.
                spec = new JdbcConnSpec(data.get("driver"), data.get("url"),
                        cfg.get("org.ixnotor.jdf.tool.generator.db.user"), cfg.get("org.ixnotor.jdf.tool.generator.db.password"));

                // From here the connection belongs to this request until the outer finally
                // releases it.
                pconn = ConnMgrUtil.getConnMgr().getPoolConnection(spec);
                Connection connection = pconn.getConnection();

                String tablename = data.get("tablename");
                // The name is upper-cased before the metadata lookups, which match it as a pattern
                // against the stored name. It is also written back so the redisplayed form shows
                // the form that was used.
                tablename = tablename.toUpperCase();
                data.put("tablename", tablename);

                String entityName = data.get("entityname");
                // An empty entity name defaults to Entity and is written back so the form shows
                // the default.
                if (entityName.equals("")) {
                    entityName = "Entity";
                    data.put("entityname", entityName);
                }
                String dbWrapName = data.get("dbwrapname");
                if (dbWrapName.equals("")) {
                    dbWrapName = "Entity";
                    data.put("dbwrapname", dbWrapName);
                }
                // The suffix is added only after the bare name is stored in data, so the form
                // keeps showing the name without DbWrap.
                dbWrapName += "DbWrap";

                //CreateEntityDataClass
                Vector columns = new Vector();
                String col_name;
                String col_dbtype;
                String col_type;
                String col_gtype;
                String column_name;
                log.append("//Entity Class for " + tablename + "\n");
                log.append("//=============================================================\n");
                log.append("import org.ixnotor.jdf.db.EntityData;\n\n");

                log.append("public class " + entityName + " extends EntityData\n");
                log.append("{\n");
                DatabaseMetaData metaData = null;
                ResultSet rs = null;
                try {
                    metaData = connection.getMetaData();
                    // The % pattern selects every column of the table. Each result row becomes one
                    // entity field and one column entry, in the order the driver returns them.
                    rs = metaData.getColumns(null, null, tablename, "%");

                    while (rs.next()) {
                        // Column names are lower-cased here, and the primary-key matching below
                        // lowers its names too, so the two lists compare equal.
                        col_name = rs.getString("COLUMN_NAME").toLowerCase();
                        col_dbtype = rs.getString("TYPE_NAME");
                        int col_len = rs.getInt("COLUMN_SIZE");
                        int col_dp = rs.getInt("DECIMAL_DIGITS");
                        String col_notnull = rs.getString("IS_NULLABLE");

                        col_type = null;
                        col_gtype = null;

                        // indexOf(...) == 0 is a prefix test. VARCHAR needs its own test because
                        // it does not start with CHAR. Columns whose type starts with DATE map to
                        // String, read through to_char in the generated queries.
                        if (col_dbtype.indexOf("CHAR") == 0 || col_dbtype.indexOf("DATE") == 0 || col_dbtype.indexOf("VARCHAR") == 0) {
                            col_type = "String";
                            col_gtype = col_type;
                        }
                        else if (col_dbtype.indexOf("NUMBER") == 0 || col_dbtype.indexOf("DEC") == 0) {
                            // The numeric mapping checks scale first, then size. NUMBER(5,2) gives
                            // double/Double, NUMBER(20,0) gives BigDecimal, NUMBER(12,0) gives
                            // long/Long, and NUMBER(9,0) or smaller gives int/Int. Types starting
                            // with DEC follow the same rules.
                            if (col_dp > 0) {
                                col_type = "double";
                                col_gtype = "Double";
                            }
                            else if (col_len > 18) {
                                col_type = "java.math.BigDecimal";
                                col_gtype = "BigDecimal";
                            }
                            else if (col_len > 9 && col_len <= 18) {
                                col_type = "long";
                                col_gtype = "Long";
                            }
                            else {
                                col_type = "int";
                                col_gtype = "Int";
                            }
                        }
                        else {
                            // Any other type name is copied unchanged as both the field type and
                            // the getter and setter suffix.
                            col_type = col_dbtype;
                            col_gtype = col_dbtype;
                        }

                        // type is the Java field type used in declarations and parameters. gettype
                        // is the suffix for the rs.getX and jdfStmt.setX calls. dbtype decides
                        // whether to_char or to_date wrapping is emitted.
                        Hashtable column = new Hashtable();
                        column.put("name", col_name);
                        column.put("dbtype", col_dbtype);
                        column.put("type", col_type);
                        column.put("gettype", col_gtype);
                        column.put("digits", new Integer(col_dp));
                        columns.addElement(column);
                        // The trailing comment records the database type, size and scale. For
                        // example, NUMBER with size 10 and 2 decimal digits gives // NUMBER(10,2).
                        String line = "\tpublic " + col_type + " " + col_name + "; // " + col_dbtype + "(" + col_len;
                        if (col_dp > 0) {
                            line += "," + col_dp;
                        }
                        line += ")";
                        // IS_NULLABLE is compared only with NO, so an empty or unknown value adds
                        // no NOT NULL mark.
                        if (col_notnull.equals("NO")) {
                            line += ": NOT NULL";
                        }
                        log.append(line + "\n");
                    }
                    // No columns means the upper-cased name matched no table. The thrown exception
                    // is shown in the page by the catch below, and generation stops.
                    if (columns.size() == 0) {
                        throw new Exception("TABLE " + tablename + " \uc740 DB\uc5d0 \uc5c6\uc2b5\ub2c8\ub2e4.");
                    }
                }
                finally {
                    try {
                        // If getColumns itself threw, rs is still null and the
                        // NullPointerException is swallowed here, so the original exception is the
                        // one that propagates.
                        rs.close();
                    }
                    catch (Exception ex1) {}
                }
                log.append("}\n");

                //GetPrimaryKey
                Vector pkcolumns = new Vector();
                try {
                    metaData = connection.getMetaData();
                    // Primary-key columns are collected as the same Hashtable objects held in
                    // columns, so both lists share name, type and gettype entries.
                    rs = metaData.getPrimaryKeys(null, null, tablename);

                    while (rs.next()) {
                        column_name = rs.getString("COLUMN_NAME").toLowerCase();

                        for (Enumeration e = columns.elements(); e.hasMoreElements(); ) {
                            Hashtable column = (Hashtable)e.nextElement();

                            // A key column with no match in columns is skipped silently, and the
                            // inner loop stops at the first match.
                            if (column.get("name").equals(column_name)) {
                                pkcolumns.addElement(column);
                                break;
                            }
                        }
                    }
                }
                finally {
                    try {
                        rs.close();
                    }
                    catch (Exception ex1) {}
                }
                // Generation needs at least one key, because select, update and delete all filter
                // by key. A table without one therefore produces an error instead of code.
                if (pkcolumns.size() == 0) {
                    throw new Exception("TABLE " + tablename + " has no primary key.");
                }

                //CreateDBWrapperClass
                log.append("\n");
                log.append("//DBWrapper Class for " + tablename + "\n");
                log.append("//=============================================================\n");
                log.append("import org.ixnotor.jdf.*;\n");
                log.append("import org.ixnotor.jdf.db.*;\n");
                log.append("import java.sql.*;\n\n");
                log.append("public class " + dbWrapName + "\n");
                log.append("{\n");
                // The generated wrapper holds one connection supplied by either constructor and
                // never closes it; only its own statements and result sets are closed.
                log.append("\tjava.sql.Connection connection = null;\n\n");
                log.append("\tpublic " + dbWrapName + "(ConnectionContext ctx) {\n");
                log.append("\t\tsuper();\n");
                log.append("\t\tthis.connection = ctx.getConnection();\n");
                log.append("\t}\n");
                log.append("\n");
                log.append("\tpublic " + dbWrapName + "(Connection conn) {\n");
                log.append("\t\tsuper();\n");
                log.append("\t\tthis.connection = conn;\n");
                log.append("\t}\n");

                log.append("\n");
                log.append("\t/**\n");
                boolean isFirst = true;
                Hashtable column;
                Enumeration e;

                for (e = pkcolumns.elements(); e.hasMoreElements(); ) {
                    column = (Hashtable)e.nextElement();
                    col_name = (String)column.get("name");
                    col_type = (String)column.get("type");
                    log.append("\t * @param " + col_name + " " + col_type + "\n");
                }

                log.append("\t * @return " + entityName + "\n");
                log.append("\t */\n");
                // The select parameters follow pkcolumns order, matching the WHERE clause and the
                // setters numbered from 1.
                log.append("\tpublic " + entityName + " select(");
                for (e = pkcolumns.elements(), isFirst = true; e.hasMoreElements(); ) {
                    column = (Hashtable)e.nextElement();
                    col_name = (String)column.get("name");
                    col_type = (String)column.get("type");
                    if (!isFirst) {
                        log.append(", ");
                    }
                    isFirst = false;
                    log.append(col_type + " " + col_name);
                }
                log.append(") throws Exception\n");
                log.append("\t{\n");
                log.append("\t\t" + entityName + " entity = null;\n");
                log.append("\t\tPreparedStatement stmt = null;\n");
                log.append("\t\tResultSet rs =null;\n");
                log.append("\t\ttry{\n");
                log.append("\t\t\tString query = \"SELECT \" +\n");
                // Emits one quoted string piece per column, joined by separator pieces. An exact
                // DATE column is selected as to_char(col, 'YYYY-MM-DD') aliased to its own name,
                // so rs.getString(name) reads the formatted text.
                for (e = columns.elements(), isFirst = true; e.hasMoreElements(); ) {
                    column = (Hashtable)e.nextElement();
                    col_name = (String)column.get("name");
                    col_dbtype = (String)column.get("dbtype");

                    if (isFirst) {
                        isFirst = false;
                    }
                    else {
                        log.append(", \" + \n");
                    }
                    if (col_dbtype.equals("DATE")) {
                        log.append("\t\t\t\t\"to_char(" + col_name + ", 'YYYY-MM-DD') " + col_name);
                    }
                    else {
                        log.append("\t\t\t\t\"" + col_name);
                    }
                }
                // Closes the last column piece with a space before FROM. The table name in the
                // generated SQL is lower-cased, unlike the upper-cased name used for metadata.
                log.append(" \" + \n");
                log.append("\t\t\t\t\"FROM " + tablename.toLowerCase() + " \" +\n");
                appendWhere(log, pkcolumns);
                log.append(";\n\n");
                log.append("\t\t\tstmt = connection.prepareStatement(query);\n");
                log.append("\t\t\tJDFPreparedStatement jdfStmt = new JDFPreparedStatement(this, query, stmt);\n");
                // Only key values are bound here, numbered 1 upward in the WHERE order.
                appendSetters(log, pkcolumns, 1, "");
                log.append("\t\t\trs = jdfStmt.executeQuery();\n\n");
                log.append("\t\t\tif ( rs.next() ) {\n");
                log.append("\t\t\t\tentity = new " + entityName + "();\n");

                for (e = columns.elements(); e.hasMoreElements(); ) {
                    column = (Hashtable)e.nextElement();
                    col_name = (String)column.get("name");
                    col_gtype = (String)column.get("gettype");
                    // Every column is read back by name with the getter matching its mapped Java
                    // type.
                    log.append("\t\t\t\tentity." + col_name + " = rs.get" + col_gtype + "(\"" + col_name + "\");\n");
                }
                log.append("\t\t\t\tUtility.fixNull(entity);\n");
                log.append("\t\t\t}\n");
                log.append("\t\t\telse {\n");
                // A missing row raises an exception instead of returning null, so the generated
                // select returns null only if a getter fails first.
                log.append("\t\t\t\tthrow new DataNotFoundException();\n");
                log.append("\t\t\t}\n");
                log.append("\t\t}\n");
                log.append("\t\tfinally {\n");
                // rs or stmt may still be null if prepareStatement failed; the generated empty
                // catches absorb that.
                log.append("\t\t\ttry{rs.close();}catch(Exception e){}\n");
                log.append("\t\t\ttry{stmt.close();}catch(Exception e){}\n");
                log.append("\t\t}\n");
                log.append("\t\treturn entity;\n");
                log.append("\t}\n");

                log.append("\n");
                log.append("\t/**\n");
                log.append("\t * @return Vector[" + entityName + "]\n");
                log.append("\t */\n");
                // Uses a plain Statement, since the query has no parameters, and adds one new
                // entity per row to the returned Vector.
                log.append("\tpublic java.util.Vector selectAll()");
                log.append(" throws Exception\n");
                log.append("\t{\n");
                log.append("\t\tjava.util.Vector list = new java.util.Vector();\n");
                log.append("\t\tStatement stmt = null;\n");
                log.append("\t\tResultSet rs =null;\n");
                log.append("\t\ttry{\n");
                log.append("\t\t\tstmt = connection.createStatement();\n");
                log.append("\t\t\tString query = \"SELECT \" +\n");

                for (e = columns.elements(), isFirst = true; e.hasMoreElements(); ) {
                    column = (Hashtable)e.nextElement();
                    col_name = (String)column.get("name");
                    col_dbtype = (String)column.get("dbtype");
                    if (isFirst) {
                        isFirst = false;
                    }
                    else {
                        log.append(", \" + \n");
                    }

                    if (col_dbtype.equals("DATE")) {
                        log.append("\t\t\t\t\"to_char(" + col_name + ", 'YYYY-MM-DD') " + col_name);
                    }
                    else {
                        log.append("\t\t\t\t\"" + col_name);
                    }
                }
                log.append(" \" + \n");
                log.append("\t\t\t\t\"FROM " + tablename.toLowerCase() + " \" ;\n\n");
                log.append("\t\t\tJDFStatement jdfStmt = new JDFStatement(this, stmt);\n");
                log.append("\t\t\trs = jdfStmt.executeQuery(query);\n\n");
                log.append("\t\t\twhile ( rs.next() ) {\n");
                log.append("\t\t\t\t" + entityName + " entity = new " + entityName + "();\n");

                for (e = columns.elements(); e.hasMoreElements(); ) {
                    column = (Hashtable)e.nextElement();
                    col_name = (String)column.get("name");
                    col_gtype = (String)column.get("gettype");
                    log.append("\t\t\t\tentity." + col_name + " = rs.get" + col_gtype + "(\"" + col_name + "\");\n");
                }
                log.append("\t\t\t\tUtility.fixNull(entity);\n");
                log.append("\t\t\t\tlist.addElement(entity);\n");
                log.append("\t\t\t}\n");
                log.append("\t\t}\n");
                log.append("\t\tfinally {\n");
                log.append("\t\t\ttry{rs.close();}catch(Exception e){}\n");
                log.append("\t\t\ttry{stmt.close();}catch(Exception e){}\n");
                log.append("\t\t}\n");
                log.append("\t\treturn list;\n");
                log.append("\t}\n");
                log.append("\n");
                log.append("\t/**\n");
                log.append("\t * @return Vector[" + entityName + "]\n");
                log.append("\t */\n");
                // The @return tag written just above does not match this void method; only the
                // text is emitted, so it has no effect on behaviour.
                log.append("\tpublic void insert(" + entityName + " entity) throws Exception\n");
                log.append("\t{\n");
                log.append("\t\tPreparedStatement stmt = null;\n");
                log.append("\t\ttry{\n");
                log.append("\t\t\tString query = \"INSERT INTO " + tablename.toLowerCase() + "( \" +\n");
                for (e = columns.elements(), isFirst = true; e.hasMoreElements(); ) {
                    column = (Hashtable)e.nextElement();
                    col_name = (String)column.get("name");
                    if (isFirst) {
                        isFirst = false;
                    }
                    else {
                        log.append(",\" + \n");
                    }
                    log.append("\t\t\t\t\"" + col_name);
                }
                log.append("\" + \n");
                // Placeholders follow column order, so they line up with the setters numbered from
                // 1 below. Exact DATE columns get to_date(?,'YYYY-MM-DD'), so their String fields
                // are parsed on insert.
                log.append("\t\t\t\t\") VALUES ( \" + \"");
                for (e = columns.elements(), isFirst = true; e.hasMoreElements(); ) {
                    column = (Hashtable)e.nextElement();
                    col_dbtype = (String)column.get("dbtype");

                    if (isFirst) {
                        isFirst = false;
                    }
                    else {
                        log.append(",");
                    }
                    if (col_dbtype.equals("DATE")) {
                        log.append("to_date(?,'YYYY-MM-DD')");
                    }
                    else {
                        log.append("?");
                    }
                }
                log.append(")\";\n\n");
                log.append("\t\t\tstmt = connection.prepareStatement(query);\n");
                log.append("\t\t\tJDFPreparedStatement jdfStmt = new JDFPreparedStatement(this, query, stmt);\n");
                // Binds every column, key columns included, from the entity's fields.
                appendSetters(log, columns, 1, "entity.");
                log.append("\t\t\tjdfStmt.executeUpdate();\n\n");
                log.append("\t\t}\n");
                log.append("\t\tfinally {\n");
                log.append("\t\t\ttry{stmt.close();}catch(Exception e){}\n");
                log.append("\t\t}\n");
                log.append("\t}\n");
                log.append("\n");
                log.append("\t//=============================================================\n");
                log.append("\tpublic void update(" + entityName + " entity) throws Exception\n");
                log.append("\t{\n");
                log.append("\t\tPreparedStatement stmt = null;\n");
                log.append("\t\ttry{\n");
                log.append("\t\t\tString query = \n");
                // The SET list covers every column, keys included, so a key is set to its own
                // current value from the entity.
                log.append("\t\t\t\t\"UPDATE " + tablename.toLowerCase() + " SET \" +\n");
                for (e = columns.elements(), isFirst = true; e.hasMoreElements(); ) {
                    column = (Hashtable)e.nextElement();
                    col_name = (String)column.get("name");
                    col_dbtype = (String)column.get("dbtype");
                    if (isFirst) {
                        isFirst = false;
                    }
                    else {
                        log.append(",\" +\n");
                    }
                    if (col_dbtype.equals("DATE")) {
                        log.append("\t\t\t\t\"" + col_name + " = to_date(?,'YYYY-MM-DD')");
                    }
                    else {
                        log.append("\t\t\t\t\"" + col_name + " = ?");
                    }
                }
                log.append(" \" +\n");
                appendWhere(log, pkcolumns);
                log.append(";\n\n");
                log.append("\t\t\tstmt = connection.prepareStatement(query);\n");
                log.append("\t\t\tJDFPreparedStatement jdfStmt = new JDFPreparedStatement(this, query, stmt);\n");
                // The inner call binds all columns from 1 and returns the next number, which the
                // outer call uses for the key parameters. For a table with 5 columns and one key,
                // the columns take 1 to 5 and the key takes 6.
                appendSetters(log, pkcolumns, appendSetters(log, columns, 1, "entity."), "entity.");
                log.append("\t\t\tint affected = jdfStmt.executeUpdate();\n\n");
                // Exactly one changed row is treated as success. Zero or several rows raise the
                // corresponding exception in the generated code.
                log.append("\t\t\tif ( affected == 0 ) throw new NoAffectedException();\n");
                log.append("\t\t\telse if ( affected > 1 ) throw new TooManyAffectedException();\n\n");
                log.append("\t\t}\n");
                log.append("\t\tfinally {\n");
                log.append("\t\t\ttry{stmt.close();}catch(Exception e){}\n");
                log.append("\t\t}\n");
                log.append("\t}\n");
                log.append("\n");
                log.append("\t//=============================================================\n");

                // Same parameter list and WHERE order as select, bound from 1.
                log.append("\tpublic void delete(");
                for (e = pkcolumns.elements(), isFirst = true; e.hasMoreElements(); ) {
                    column = (Hashtable)e.nextElement();
                    col_name = (String)column.get("name");
                    col_type = (String)column.get("type");
                    if (!isFirst) {
                        log.append(", ");
                    }
                    isFirst = false;
                    log.append(col_type + " " + col_name);
                }
                log.append(") throws Exception\n");
                log.append("\t{\n");
                log.append("\t\tPreparedStatement stmt = null;\n");
                log.append("\t\ttry{\n");
                log.append("\t\t\tString query =\n");
                log.append("\t\t\t\t\"DELETE FROM " + tablename.toLowerCase() + "  \" +\n");
                appendWhere(log, pkcolumns);
                log.append(";\n\n");
                log.append("\t\t\tstmt = connection.prepareStatement(query);\n");
                log.append("\t\t\tJDFPreparedStatement jdfStmt = new JDFPreparedStatement(this, query, stmt);\n");
                appendSetters(log, pkcolumns, 1, "");
                log.append("\t\t\tint affected = jdfStmt.executeUpdate();\n\n");
                log.append("\t\t\tif ( affected == 0 ) throw new NoAffectedException();\n");
                log.append("\t\t\telse if ( affected > 1 ) throw new TooManyAffectedException();\n\n");
                log.append("\t\t}\n");
                log.append("\t\tfinally {\n");
                log.append("\t\t\ttry{stmt.close();}catch(Exception e){}\n");
                log.append("\t\t}\n");
                log.append("\t}\n");
                // Closes the wrapper class. The entity class and the wrapper class are both
                // written into the same log text.
                log.append("}\n");

            }
            catch (Exception ex) {
                String err = "";
                // For SQLException the vendor error code is put ahead of the stack trace; every
                // other exception shows only its trace.
                if (ex instanceof SQLException) {
                    SQLException sqle = (SQLException)ex;
                    err = "SQLException Error Code : " + sqle.getErrorCode() + "\n";
                }
                // The error page is written here, inside the inner catch, before the outer finally
                // releases the connection. The form keeps the values put into data so far, such as
                // the upper-cased table name.
                err += Utility.getStackTrace(ex);
                writer.println(getHtmlResult(request, data, err));
                writer.close();
                return;
            }
        }
        finally {
            try {
                // pconn stays null when the first visit returned early or acquisition failed, and
                // any error from release is ignored.
                if (pconn != null) {
                    pconn.release();
                }
            }
            catch (Exception ex) {}
        }
        // Reached only when generation finished without an exception, so the textarea gets the
        // full generated source of both classes.
        writer.println(getHtmlResult(request, data, log.toString()));
        writer.close();
    }
}
