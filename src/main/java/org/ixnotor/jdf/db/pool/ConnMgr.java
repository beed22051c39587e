/*
 * Keeps pools of JDBC connections, one pool per connection spec, and hands out idle connections,
 * opening new ones up to a configured maximum. Callers go through getPoolConnection, which retries
 * _getPoolConnection every 300 ms while the pool is full until a timeout passes, and hand
 * connections back with PoolConnection.release. A background thread started by the constructor
 * runs run(), which periodically closes closed connections and idle ones beyond the configured
 * minimum, and drops empty pools. All pool access and every PoolConnection's in-use flag are
 * guarded by one monitor, this manager itself.
 */
package org.ixnotor.jdf.db.pool;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;

import org.ixnotor.jdf.Config;
import org.ixnotor.jdf.Configuration;
import org.ixnotor.jdf.Logger;

/**
 * Extends Thread only to supply run(); the constructor wraps this in a separate Thread, so the
 * manager object itself is not started here.
 */
public class ConnMgr extends Thread
{
    /**
     * Monitor shared with every PoolConnection created here, so checkout, release and the cleanup
     * pass exclude one another.
     */
    private Object lock = null;
    
    /**
     * Maps each JdbcConnSpec to a Vector of its PoolConnections, both in use and idle; keys are
     * found by scanning with JdbcConnSpec.equals rather than by hashing.
     */
    private Hashtable poolList = null;
    
    /**
     * Number of idle connections run() keeps per spec when configuration cannot be read.
     */
    private static final int MIN_POOL_SIZE = 3;
    
    private static final int MAX_POOL_SIZE = 30;
    
    /**
     * Default milliseconds between cleanup passes.
     */
    private static final int CHECK_TIME_INTERVAL = 60 * 1000;
    
    /**
     * Default wait, in milliseconds, for a connection while the pool stays full.
     */
    private static final int POOL_TIMEOUT = 5000;

    public ConnMgr()
    {
        lock = this;
        
        // jdbc properties로 부터 connection list를 구축한다.
        poolList = new Hashtable();

        // The cleanup loop runs on this separate thread from construction on, and run() never
        // returns.
        Thread poolObserver = new Thread(this);
        poolObserver.start();
    }

    /**
     * Connection 연결 Pool에서 Connection을 얻는다.
     * 
     * @param spec
     *            JDBC Connection Specification
     * @return 사용가능한 연결을 반환한다.
     */
    public PoolConnection _getPoolConnection(JdbcConnSpec spec)
            throws ConnMgrException
    {
        PoolConnection poolConn  = null;
        
        // ** critical section start **************************
        synchronized (lock)
        {
            // Pool에서 동일한 Spec이 있는지 조사하고, 리스트에서 가져옴
            Vector pool = null;

            // The overloaded equals(JdbcConnSpec) compares driver, URL, user and password by
            // value, which Hashtable.get would not use, so the keys are scanned and the matching
            // stored key is then used for the lookup.
            Enumeration list = poolList.keys();
            while (list.hasMoreElements())
            {
                JdbcConnSpec s = (JdbcConnSpec) list.nextElement();
                if (s.equals(spec))
                {
                    pool = (Vector) poolList.get(s);
                    break;
                }
            }

            // 리스트에 없으니 새로 만들어서 추가
            if (pool == null)
            {
                // The first request for a spec creates its empty pool, keyed by the caller's spec
                // object.
                pool = new Vector();
                poolList.put(spec, pool);
            }

            int poolsize = pool.size();
            // Picks the highest-index idle connection, which is the most recently added of the
            // idle ones.
            for (int i = poolsize - 1; i >= 0; i--)
            {
                PoolConnection p = (PoolConnection) pool.elementAt(i);
                
                if (!p.isUsed())
                {
                    poolConn = p;
                    break;
                }
            }

            if (poolConn == null)
            {
                int poolMaxSize = MAX_POOL_SIZE;
                try
                {
                    Config conf = new Configuration();
                    poolMaxSize = conf.getInt("org.ixnotor.jdf.db.pool.size.max");
                }
                catch (Exception e)
                {
                    throw new ConnMgrException("check configuration file : " + e);
                }

                // The count includes connections in use: with max 30 and 30 entries, none idle,
                // this throws and the caller retries.
                if (poolsize >= poolMaxSize)		
                    throw new PoolConnectionFullException("maximum number of connection pool size (" + poolMaxSize + ") exceeded");

                Properties prop = spec.getProperties();
            
                Connection conn;
            
                try
                {
                    // Loads the driver class named in the spec so DriverManager can find a driver
                    // for the URL.
                    Class.forName((String) prop.get("driver"));
                }
                catch (ClassNotFoundException e)
                {
                    throw new ConnMgrException("JDF: " + e);
                }
                
                try
                {
                    String url = (String) prop.get("url");
                    // The whole property set, including user and password, goes to the driver.
                    conn = DriverManager.getConnection(url, prop);
                }
                catch (SQLException e)
                {
                    throw new ConnMgrException("JDF: " + e);
                }

                // The new connection shares this manager's lock, so its release and setInUsed
                // synchronize with pool scans.
                poolConn = new PoolConnection(conn, this.lock);
                pool.addElement(poolConn);
            }
        
            // Marking the connection in use before leaving the lock stops another caller, or the
            // cleanup pass, which only touches idle entries, from taking or closing it.
            poolConn.setInUsed();
        }
        // ** critical section end ****************************
        
        return poolConn;
    }

    public PoolConnection getPoolConnection(JdbcConnSpec spec) throws ConnMgrException
    {
        Config conf = null;
        // If configuration cannot be read, the 5000 ms default stays and the error is only
        // printed.
        long timeout = POOL_TIMEOUT;
        try
        {
            conf = new Configuration();
            timeout = conf.getInt("org.ixnotor.jdf.db.pool.timeout");
        }
        catch (Exception e)
        {
            System.err.println("ConnMgr.run(): Check configuration file : " + e);
        }
        
        return getPoolConnection(spec, timeout);
    }

    public PoolConnection getPoolConnection(JdbcConnSpec spec, long timeout)
            throws ConnMgrException
    {
        PoolConnection poolConn = null;

        // set timeout
        long start = System.currentTimeMillis();

        // Only a full pool triggers a retry; any other ConnMgrException, such as a driver or SQL
        // failure, propagates at once.
        do
        {
            try
            {
                // fetch a free connection
                poolConn = _getPoolConnection(spec);
                    
                // connection acquired
                break;
            }
            catch (PoolConnectionFullException e)
            {
                // sleep for 300 ms
                try { Thread.sleep(300); } catch (Exception ex) {}
                    
                // Checked after each 300 ms sleep, so with a timeout of 5000 the call gives up
                // after about 17 failed attempts; a timeout of 0 still waits through one sleep.
                long elapsed = System.currentTimeMillis() - start;
                if (elapsed > timeout)
                    throw new ConnMgrException("JDF: " + e.toString());
            }
        } while (true);
        
        // return the pool connection
        return poolConn;
    }

    public void run()
    {
        // infinite loop
        while (true)
        {
            // Defaults are reset and configuration is re-read on every pass, so changes apply on
            // the next cycle; if reading fails partway, the values read before the failure are
            // kept.
            boolean trace = false;
            int time = ConnMgr.CHECK_TIME_INTERVAL;
            int poolMinSize = ConnMgr.MIN_POOL_SIZE;
            int poolMaxSize = ConnMgr.MAX_POOL_SIZE;
            
            try
            {
                Config conf = new Configuration();
                trace = conf.getBoolean("org.ixnotor.jdf.db.pool.trace");
                time = conf.getInt("org.ixnotor.jdf.db.pool.checkinterval");
                poolMinSize = conf.getInt("org.ixnotor.jdf.db.pool.size.min");
                poolMaxSize = conf.getInt("org.ixnotor.jdf.db.pool.size.max");
            }
            catch (Exception e)
            {
                System.err.println("ConnMgr.run(): Check configuration file : " + e);
            }
            
            // sleep
            try { Thread.sleep(time); } catch (Exception e) {}
        
            // ** critical section start **************************
            synchronized (lock)
            {
                // clone poolList
                Hashtable poolListClone = (Hashtable) poolList.clone();
                
                // Enumerates a copy of the map so that poolList.remove below does not disturb the
                // enumeration.
                Enumeration list = poolListClone.keys();
                JdbcConnSpec s;
                
                Vector pool;
                Vector poolClone;
                
                PoolConnection p;
                int availablePoolCount;

                int poolsize;
                boolean isClosed;
            
                while (list.hasMoreElements())
                {
                    s = (JdbcConnSpec) list.nextElement();

                    pool = (Vector) poolList.get(s);
                    // Walks a copy of the pool so that removeElement on the real Vector does not
                    // shift the indices being visited.
                    poolClone = (Vector) pool.clone();
                    
                    isClosed = true; 
                    
                    availablePoolCount = 0;
                    poolsize = poolClone.size();
                    
                    for (int i = poolsize - 1; i >= 0; i--)
                    {
                        p = (PoolConnection) poolClone.elementAt(i);

                        // Connections in use are neither counted nor closed.
                        if (!p.isUsed())
                        {
                            // getConnection also resets auto-commit to true on the idle
                            // connection.
                            Connection conn = p.getConnection();

                            // check connection to be closed
                            isClosed = true;
                            try
                            {
                                if (conn != null)
                                    isClosed = conn.isClosed();
                            }
                            catch (Exception e) {}
                            
                            // Walking from the end keeps the newest open idle connections: with
                            // min 3 and five open idle ones at indices 0 to 4, indices 4, 3 and 2
                            // stay while 1 and 0 are closed and removed. A null connection or a
                            // failed isClosed counts as closed.
                            if (!isClosed && availablePoolCount < poolMinSize)
                            {
                                availablePoolCount++;
                            }
                            else
                            {
                                p.close();
                                
                                pool.removeElement(p);
                            }
                        }
                    }

                    // remove empty list
                    if (pool.size() == 0)
                    {
                        // A spec with no connections left is dropped, and the next request for it
                        // creates a fresh pool.
                        poolList.remove(s);
                    }
                    
                    // Logs each remaining pool when tracing is on, or when more than the minimum
                    // remain, which, since idle ones are capped at the minimum, means some are in
                    // use.
                    if (trace || pool.size() > poolMinSize)
                    {
                        // mask the password before logging the connection properties
                        Properties shown = (Properties) s.getProperties().clone();
                        if (shown.containsKey("password"))
                            shown.put("password", "****");

                        Logger.sys.println(
                            "[JDF Connection Pool:" + this.hashCode() + "]"
                            + shown.toString()
                            + ": interval=" + time
                            + ", min=" + poolMinSize 
                            + ", max=" + poolMaxSize 
                            + ", current=" + pool.size());
                    }
                }
            }
            // ** critical section end ****************************        
        }
    }
}
