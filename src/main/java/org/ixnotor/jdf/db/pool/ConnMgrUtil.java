package org.ixnotor.jdf.db.pool;

/**
 * Singleton Connection Manager.<br>
 * Internally uses singleton design pattern to support single Connection
 * manager.
 */
public class ConnMgrUtil
{
    /**
     * Created lazily on first request; creation also starts the manager's trimming thread.
     */
    private static ConnMgr connMgr = null;

    /**
     * Default constructor.
     */
    private ConnMgrUtil()
    {
    }

    /**
     * Provides connection manager instance. If connection manager instance has
     * been instanced, this method returns the current instance.
     *
     * @return singleton instance
     */
    public static synchronized ConnMgr getConnMgr()
    {
        // The method is synchronized, so concurrent first calls still build only one ConnMgr.
        if (connMgr == null)
            connMgr = new ConnMgr();
            
        return connMgr;
    }
}
