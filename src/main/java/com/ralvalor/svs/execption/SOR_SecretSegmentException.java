package com.ralvalor.svs.execption;

/**
 * 分散密钥失败.
 *
 */
public class SOR_SecretSegmentException extends Exception {
	
	/**
	 * 默认构造函数
	 * 
	 * @param message  异常
	 */
	public SOR_SecretSegmentException(String message) {
		// Checked exception; the message is kept for getMessage().
		super(message);
	}

}
