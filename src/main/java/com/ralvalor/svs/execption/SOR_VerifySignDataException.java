/*
 * ApiException subclass forwarding its message unchanged, so creating it logs the message.
 */
package com.ralvalor.svs.execption;

public class SOR_VerifySignDataException extends ApiException{

	public SOR_VerifySignDataException(String msg){
		super(msg);
	}
}
