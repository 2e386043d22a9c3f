/*
 * ApiException subclass; its message goes unchanged to ApiException, which logs it.
 */
package com.ralvalor.svs.execption;

public class SOR_CertEncodeException extends ApiException{
	public SOR_CertEncodeException(String string) {
		super(string);
	}
}
