/*
 * ApiException subclass passing its message unchanged, logged by the base constructor.
 */
package com.ralvalor.svs.execption;

public class SOR_XmlEncodeException extends ApiException {
	public SOR_XmlEncodeException(String msg) {
		super(msg);
	}
}
