package org.ixnotor.jdf.jtx;

/**
 * 롤백시 나타날수 있는 예외
 */
public class RollbackException extends TransactionException
{
	public RollbackException()
	{
		// Thrown by UserTransaction.rollback.
		super();
	}
	
	public RollbackException(String s)
	{
		super(s);
	}
}
