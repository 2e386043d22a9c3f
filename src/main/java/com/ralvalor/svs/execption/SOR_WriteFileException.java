/*
 * Extends Exception directly, so unlike ApiException subclasses it never calls Log.print.
 */
package com.ralvalor.svs.execption;

public class SOR_WriteFileException extends Exception{
	public SOR_WriteFileException(String msg) {
        super(msg);
	}

}
