/*
 * ApiException subclass passing its message unchanged, so creation also logs it.
 */
package com.ralvalor.svs.execption;

public class SOR_InitException extends ApiException {
	public SOR_InitException(String msg) {
        super(msg);
	}
}
