/*
 * ApiException subclass that forwards its message unchanged, so creation logs it.
 */
package com.ralvalor.svs.execption;

public class SOR_CertHasExpiredException extends ApiException {
	public SOR_CertHasExpiredException(String string) {
		super(string);
	}
}
