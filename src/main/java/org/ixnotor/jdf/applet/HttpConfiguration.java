/*
 * Loads configuration properties over HTTP from a fixed URL into the inherited props field. While
 * props is already set, initialize returns at once without fetching again. Any failure resets
 * props and becomes a ConfigurationException carrying the cause's message.
 */
package org.ixnotor.jdf.applet;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Properties;

import org.ixnotor.jdf.ConfigurationException;
import org.ixnotor.jdf.GeneralConfiguration;

public class HttpConfiguration extends GeneralConfiguration {

    public HttpConfiguration() throws ConfigurationException {
        super();
    }
    protected void initialize() throws ConfigurationException {
        try {
            if (props != null)
                return;
            
            URL url = new URL("http://config.example:8090/conf/app.conf");
            
            HttpURLConnection httpURLConn = (HttpURLConnection)url.openConnection();
            InputStream in = httpURLConn.getInputStream();
            
            props = new Properties();
            props.load(in);
            in.close();
        } catch (Exception e) {
            // Clearing props means a later initialize call fetches again instead of returning
            // early with a partly loaded set.
            props = null;
            throw new ConfigurationException("ConfigurationException : " + e.getMessage());
        }
    }
}
