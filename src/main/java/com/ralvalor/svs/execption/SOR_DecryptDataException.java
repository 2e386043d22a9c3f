/*
 * ApiException subclass, thrown by ContentInfoUtils when envelope parsing or OID matching fails.
 */
package com.ralvalor.svs.execption;

public class SOR_DecryptDataException extends ApiException {

	public SOR_DecryptDataException(String msg) {
        super(msg);
	}
}
