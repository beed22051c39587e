/*
 * BusinessException subclass whose no-argument constructor supplies a fixed default message.
 */
package org.ixnotor.jdf.db;

public class NoAffectedException extends BusinessException {

	public NoAffectedException() {
		super("no affected exception");
	}

	public NoAffectedException(String message) {
		super(message);
	}
}
