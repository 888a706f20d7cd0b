/*
 * Checked exception carrying an integer type code fixed at construction.
 */
package com.obtatra.punchcard.x;

public class FailedResponseException extends Exception {

	private static final long serialVersionUID = 596440400671731945L;

	public final int type;

	FailedResponseException (final int type) {
		super();
		this.type = type;
	}

}
