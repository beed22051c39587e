/*
 * Groups the connection contexts that take part in one transaction and applies commit, rollback
 * and auto-commit to each of their connections in turn. It starts with one context, turning
 * auto-commit off, and join adds another transaction's contexts so that one commit or rollback
 * covers them all. Contexts are kept in a Vector in insertion order, and every operation runs in
 * that order.
 */
package org.ixnotor.jdf.jtx;

import java.sql.Connection;
import java.util.Enumeration;
import java.util.Vector;

import org.ixnotor.jdf.db.ConnectionContext;

/**
 * 처리중인 트렌젝션에서 다른 트렌젝션에게 자신의 정보를 제공하기 위한 클레스 처리중인 트렌젝션에서 다른
 * 트렌젝션에게 현재의 자원(pagecontext - connection context-connection)과 트렌젝션 정보를
 * 줘서 복수의 테이블을 동시접속하더라도 처리상의 오류없이 결과를 보장하기 위함.
 */
public class MultipleUserTransaction implements UserTransaction
{
    /**
     * Participating contexts, with duplicates excluded by Vector.contains.
     */
    private Vector connContexts = null;

    public MultipleUserTransaction(ConnectionContext ctx)
    {
        this.connContexts = new Vector();
        this.connContexts.addElement(ctx);

        // Auto-commit is switched off from the start so that commit and rollback decide the
        // outcome; a context without a connection makes this throw IllegalStateException.
        this.setAutoCommit(false);
    }

    public void commit()
            throws CommitException
    {
        try
        {
            Enumeration ctxs = this.connContexts.elements();
            
            ConnectionContext ctx;
            Connection conn;
            
            // Commits in order and stops at the first failure, so earlier connections stay
            // committed and later ones are not reached; the cause's message goes into the
            // CommitException.
            while (ctxs.hasMoreElements())
            {
                ctx = (ConnectionContext) ctxs.nextElement();
                
                conn = ctx.getConnection();
                conn.commit();
            }
        }
        catch (Exception e)
        {
            throw new CommitException(e.getMessage());
        }
    }

    /**
     * 이 트렌젝션에 참여한 connection context 목록을 반환한다.
     */
    public Vector getConnectionContexts()
    {
        // Returns the live Vector, so changes a caller makes to it alter this transaction's
        // members.
        return this.connContexts;
    }

    public void join(UserTransaction t)
    {
        try
        {
            Enumeration ctxs = t.getConnectionContexts().elements();
            
            ConnectionContext ctx;
            
            while (ctxs.hasMoreElements())
            {
                ctx = (ConnectionContext) ctxs.nextElement();
                
                // join does not change auto-commit on the contexts it adds.
                if (!this.connContexts.contains(ctx))
                    this.connContexts.addElement(ctx);
            }
        }
        catch (Exception e)
        {
            // 이전의 스테이트가 수정되었으므로 IllegalStateException을 throw한다.
            throw new IllegalStateException("can not join a transaction:" + e.getMessage());
        }
    }

    public void rollback()
            throws RollbackException
    {
        try
        {
            Enumeration ctxs = this.connContexts.elements();
            
            ConnectionContext ctx;
            Connection conn;
            
            // Like commit, this stops at the first failing connection, leaving later ones
            // untouched.
            while (ctxs.hasMoreElements())
            {
                ctx = (ConnectionContext) ctxs.nextElement();
                
                conn = ctx.getConnection();
                conn.rollback();
            }
        }
        catch (Exception e)
        {
            throw new RollbackException(e.getMessage());
        }
    }

    public void setAutoCommit(boolean b)
    {
        try
        {
            Enumeration ctxs = this.connContexts.elements();
            
            ConnectionContext ctx;
            Connection conn;
            
            // Connections before a failure already have the new setting.
            while (ctxs.hasMoreElements())
            {
                ctx = (ConnectionContext) ctxs.nextElement();
                
                conn = ctx.getConnection();
                conn.setAutoCommit(b);
            }
        }
        catch (Exception e)
        {
            String err = e.getMessage();
            // A context without a connection (NullPointerException) gets a readable explanation.
            if (err == null || e instanceof NullPointerException)
                err = "one of connections is not assigned";
            
            throw new IllegalStateException(err);
        }
    }
}
