/*
 * FailedResponseException subtype that passes its type code straight to the parent.
 */
package com.obtatra.punchcard.x;

public class InvalidTokenException extends FailedResponseException {

	private static final long serialVersionUID = 8131869433782766611L;
	
	public InvalidTokenException (final int type) {
		super (type);
	}

}
