package com.ralvalor.svs.execption;

/**
 * Checked exception, so callers must catch or declare it.
 */
public class PointerException extends Exception {
	
	/**
	 * 默认构造函数
	 * 
	 * @param message  异常
	 */
	public PointerException(String message) {
		super(message);
	}

}
