/*
 * ApiException subclass, thrown by ApiValidateCert for a null reply or an unmapped server error.
 */
package com.ralvalor.svs.execption;

public class ServiceException extends ApiException{
	public ServiceException(String msg) {
		super(msg);
	}
}
