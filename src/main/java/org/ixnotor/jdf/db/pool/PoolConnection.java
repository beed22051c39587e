package org.ixnotor.jdf.db.pool;

import java.sql.Connection;

/**
 * Wraps one pooled JDBC connection with an in-use flag guarded by the owning manager's lock.
 */
public class PoolConnection
{
    private boolean inUsed = false;
    private Connection connection = null;

    private Object lock = null;

    /***
     * constructor
     */
    public PoolConnection(Connection aConn, Object lock)
    {
        this.connection = aConn;
        this.inUsed = false;
        
        this.lock = lock;
    }

    /**
     * Closes connection.
     */
    public void close()
    {
        try
        {
            if (this.connection != null)
                this.connection.close();
        }
        catch (Exception e) {}
        
        // After close the wrapper holds no connection; the manager removes it from its pool at the
        // same point.
        this.connection = null;
        this.inUsed = false;
    }

    /**
     * Returns connection to use database.
     *
     * @return 연결에 대한 인스턴스를 반환한다.
     */
    public Connection getConnection()
    {
        try
        {
            // Each hand-out resets auto-commit to true so a previous user's transactional setting
            // does not carry over; failures are ignored.
            this.connection.setAutoCommit(true);
        }
        catch (Exception e) {}
        
        return this.connection;
    }

    /**
     * 해당 connection이 다른 요청에 의해서 쓰이고 있는 상태인지 알아낸다.
     *
     * @return connection이 현재 사용중인 상태인지 true/false로 반환한다.
     */
    public boolean isUsed()
    {
        // Read without the lock; ConnMgr only calls it while holding the lock.
        return this.inUsed;
    }

    /**
     * 해당 connection을 사용 가능한 상태로 되돌린다.
     */
    public void release()
    {
        // ** critical section start **************************
        synchronized (lock)
        {
            // Callers must call release when finished, or the connection stays counted against the
            // pool maximum.
            this.inUsed = false;
        }
        // ** critical section end ****************************
    }

    public void setInUsed()
    {
        // ** critical section start **************************
        synchronized (lock)
        {
            this.inUsed = true;
        }
        // ** critical section end ****************************        
    }
}
