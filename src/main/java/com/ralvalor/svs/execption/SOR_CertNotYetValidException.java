/*
 * ApiException subclass; the message reaches Log.print unchanged through the base constructor.
 */
package com.ralvalor.svs.execption;

public class SOR_CertNotYetValidException extends ApiException {
	public SOR_CertNotYetValidException(String msg) {
		super(msg);
	}
}
