/*
 * ApiException subclass; its message is forwarded unchanged and logged by the base constructor.
 */
package com.ralvalor.svs.execption;

public class SOR_MessageEncodeException extends ApiException {
	public SOR_MessageEncodeException(String msg) {
		super(msg);
	}
}
