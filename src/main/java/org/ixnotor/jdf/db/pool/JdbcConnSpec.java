package org.ixnotor.jdf.db.pool;

import java.util.Properties;

/**
 * JDBC Connection 정보 저장 및 검증을 위한 클래스
 */
public class JdbcConnSpec 
{
    private String driver = null;
    private String url = null;
    private String user = null;
    private String password = null;
    private Properties properties;

    /**
     * Pool에 저장된 JdbcConnSpec과 매치되는지를 알기 위함.
     * @param aDriver JDBC Driver
     * @param aURL JDBC String
     * @param aUser DB User
     * @param aPassword DB User's Password
     */
    public JdbcConnSpec(String aDriver, String aURL, String aUser, String aPassword)
    {
        // null 처리
        this.driver = (aDriver == null ? "" : aDriver);
        // Nulls become empty strings so equals can compare fields without null checks.
        this.url = (aURL == null ? "" : aURL);
        this.user = (aUser == null ? "" : aUser);
        this.password = (aPassword == null ? "" : aPassword);
        
        // properties 생성
        this.properties = new Properties();
        this.properties.put("driver", this.driver);
        this.properties.put("url", this.url);
        this.properties.put("user", this.user);
        this.properties.put("password", this.password);
    }
    
    /**
     * Uses the given Properties as is, not a copy; missing keys leave fields null, and equals on
     * such a spec throws NullPointerException when it reaches that field.
     */
    public JdbcConnSpec(Properties props)
    {
        this.driver = (String) props.get("driver");
        this.url = (String) props.get("url");
        this.user = (String) props.get("user");
        this.password = (String) props.get("password");
        
        this.properties = props;
    }

    /**
     * 같은 지 비교를 위한 메소드.
     * @param spec JdbcConnSpec
     */
    public boolean equals(JdbcConnSpec spec)
    {
        // This overloads rather than overrides Object.equals, so only calls typed as JdbcConnSpec
        // use it; all four fields must match, password included.
        if (spec == null)
            return false;
        
        if (!spec.getDriver().equals(this.driver))
            return false;

        if (!spec.getURL().equals(this.url))
            return false;

        if (!spec.getUser().equals(this.user))
            return false;

        if (!spec.getPassword().equals(this.password))
            return false;

        return true;
    }

    /**
     * JDBC Driver String을 반환한다.
     * @return JDBC Driver Name
     */
    public String getDriver()
    {
        return this.driver;
    }

    /**
     * DB의 User Password를 반환한다.
     * @return String type의 DB User Password
     */
    public String getPassword()
    {
        return this.password;
    }

    /**
     * JDBC Properties를 반환한다.
     * @return String, String 형식의 HashTable 이며, driver, url, user, password 의 Keyset을 갖고 있다.
     */
    public Properties getProperties()
    {
        // Returns the live object; ConnMgr clones it before masking the password for the log.
        return this.properties;
    }
    
    /**
     * JDBC URL을 반환한다.
     * @return JDBC URL
     */
    public String getURL()
    {
        return this.url;
    }

    /**
     * DB User를 반환한다.
     * @return DB User Name
     */
    public String getUser()
    {
        return this.user;
    }
}
