package org.ixnotor.jdf.jtx;

import java.util.Vector;

/**
 * 트렌젝션에 대한 제어를 위한 인터페이스 [TransactionalResource]에서 가지고 있는
 * [getUserTransaction()]에 대한 결과다.
 */
public interface UserTransaction
{
    public abstract void commit() throws CommitException;

    /**
     * Contexts taking part in the transaction, used by join to merge transactions.
     */
    public abstract Vector getConnectionContexts();

    /**
     * 트렌젝션의 경계를 처리하기 위함 같은 자원을 다루더라도 reflash에 의한 submit에 의해 새로운 트렌젝션이 시작되는
     * case가 있는데(connection을 트렌젝션 첫번째 시작으로) 이런 case를 위해 만들었음.
     * 
     * UserTransaction => prepare --> creat & commit 의 processing --> rollback &
     * end => join --> creat & commit 의 processing --> rollback & end
     * 
     * 을 위해서...
     */
    public abstract void join(UserTransaction t);

    public abstract void rollback() throws RollbackException;

    public abstract void setAutoCommit(boolean b);
}
