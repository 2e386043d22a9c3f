package com.ralvalor.svs.execption;

/**
 * 恢复密钥失败.
 *
 */
public class SOR_SecertRecoveryException extends Exception {
	
	/**
	 * 默认构造函数
	 * 
	 * @param message  异常
	 */
	public SOR_SecertRecoveryException(String message) {
		// Checked exception; the message is kept for getMessage().
		super(message);
	}

}
