/*
 * ApiException subclass passing its message unchanged, so construction also calls Log.print.
 */
package com.ralvalor.svs.execption;

/**
 * 应用未找到
 */
public class SOR_AppNotFoundException extends ApiException{
	public SOR_AppNotFoundException(String msg) {
		super(msg);
	}
}
