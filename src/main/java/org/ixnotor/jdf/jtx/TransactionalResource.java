package org.ixnotor.jdf.jtx;

import org.ixnotor.jdf.db.ConnectionResource;

/**
 * 트렌젝션을 처리하기 위한 자원[resource]에 대한 인터페이스 물리적 DB세션(connection)과 wrapping된
 * 자원에 대한 인터페이스
 */
public interface TransactionalResource extends ConnectionResource, TransactionContext 
{
}
