package org.ixnotor.jdf.jtx;

import org.ixnotor.jdf.db.ConnectionContext;
import org.ixnotor.jdf.db.ConnectionResourceManager;

/**
 * 트렌젝션 처리를 위한 자원에 대한 기본 구현 클래스
 */
public abstract class TransactionalResourceManager extends ConnectionResourceManager implements TransactionalResource
{
	public TransactionalResourceManager()
	{
	}
	
	public TransactionalResourceManager(ConnectionContext ctx)
	{
		super(ctx.getConnection());
	}
	
	public UserTransaction getUserTransaction()
	{
		// Each call returns a new transaction.
		return new MultipleUserTransaction(this);
	}
}
