/*
 * Extends Exception directly, so creating it never calls Log.print.
 */
package com.ralvalor.svs.execption;

public class SignDataException extends Exception{
	public SignDataException(String msg) {
		super(msg);
	}

}
