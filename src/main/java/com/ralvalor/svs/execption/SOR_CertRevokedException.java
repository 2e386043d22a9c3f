/*
 * ApiException subclass forwarding its message unchanged, so construction calls Log.print.
 */
package com.ralvalor.svs.execption;

public class SOR_CertRevokedException extends ApiException{
	public SOR_CertRevokedException(String string) {
		super(string);
	}
}
