package org.ixnotor.jdf.jtx;

/**
 * 커밋시 나타날수 있는 예외
 */
public class CommitException extends TransactionException
{
	public CommitException()
	{
		// Thrown by UserTransaction.commit.
		super();
	}
	
	public CommitException(String s)
	{
		super(s);
	}
}
