/*
 * ApiException subclass forwarding its message unchanged, logged on construction through
 * ApiException.
 */
package com.ralvalor.svs.execption;

public class SOR_ParameterNotSupportedException extends ApiException {

	public SOR_ParameterNotSupportedException(String msg) {
        super(msg);
	}
}
