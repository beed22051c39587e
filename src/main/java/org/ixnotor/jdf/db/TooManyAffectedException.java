/*
 * BusinessException subclass whose no-argument constructor supplies its own fixed default message.
 */
package org.ixnotor.jdf.db;

public class TooManyAffectedException extends BusinessException {

	public TooManyAffectedException() {
		super("too many affected exception");
	}

	public TooManyAffectedException(String message) {
		super(message);
	}
}
