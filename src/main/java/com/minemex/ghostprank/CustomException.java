package com.minemex.ghostprank;

// Thrown by ConnectionUtil when a request fails
public class CustomException extends Exception {

	private static final long serialVersionUID = 1L;

	public CustomException(Throwable cause) {
		super(cause);
	}
}
