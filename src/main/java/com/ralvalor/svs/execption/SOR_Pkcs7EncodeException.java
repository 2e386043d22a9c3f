/*
 * ApiException subclass, thrown by ContentInfoUtils.parseCert when the input yields no
 * ContentInfo.
 */
package com.ralvalor.svs.execption;

public class SOR_Pkcs7EncodeException extends ApiException{
	public SOR_Pkcs7EncodeException(String msg) {
		super(msg);
	}
}
