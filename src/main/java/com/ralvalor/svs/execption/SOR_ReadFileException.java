/*
 * ApiException subclass passing its message unchanged, so construction calls Log.print.
 */
package com.ralvalor.svs.execption;

public class SOR_ReadFileException extends ApiException {
	public SOR_ReadFileException(String msg) {
		super(msg);
	}
}
