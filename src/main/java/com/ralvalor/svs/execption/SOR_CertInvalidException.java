/*
 * ApiException subclass passing the message straight through, logged on construction.
 */
package com.ralvalor.svs.execption;

public class SOR_CertInvalidException extends ApiException{
	public SOR_CertInvalidException(String string) {
		super(string);
	}
}
