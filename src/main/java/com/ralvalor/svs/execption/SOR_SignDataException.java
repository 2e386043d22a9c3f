/*
 * ApiException subclass; the message is forwarded unchanged and logged on creation.
 */
package com.ralvalor.svs.execption;

public class SOR_SignDataException extends ApiException {

	public SOR_SignDataException(String msg) {
        super(msg);
	}
}
