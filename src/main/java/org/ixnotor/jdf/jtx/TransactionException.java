package org.ixnotor.jdf.jtx;

/**
 * 트렌젝션 수행시 예외 처리 클래스
 */
public class TransactionException extends Exception
{
	public TransactionException()
	{
		super();
	}
	
	public TransactionException(String s)
	{
		// Base type for commit and rollback failures.
		super(s);
	}
}
