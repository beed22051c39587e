package org.ixnotor.jdf.jtx;

/**
 * 트렌젝션에 대한 정보 저장 [context]에 대한 인터페이스
 * [context]가 가지고 있어야만 할 트렌젝션에 대한 정보를 정의한다.
 */
public interface TransactionContext
{
	/**
	 * Implementations hand out the transaction covering their connection.
	 */
	public abstract UserTransaction getUserTransaction();
}
