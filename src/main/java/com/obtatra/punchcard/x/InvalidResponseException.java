/*
 * Checked exception with no message, cause or extra fields.
 */
package com.obtatra.punchcard.x;

public class InvalidResponseException extends Exception {
	
	private static final long serialVersionUID = 4484045694073625810L;
	
	public InvalidResponseException() {
		super();
	}

}
