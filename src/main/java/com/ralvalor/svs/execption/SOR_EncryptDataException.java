package com.ralvalor.svs.execption;

/**
 * 加密数据失败.
 *
 */
public class SOR_EncryptDataException extends Exception {
	
	/**
	 * 默认构造函数
	 * 
	 * @param message  异常
	 */
	public SOR_EncryptDataException(String message) {
		// Checked exception; the message is kept for getMessage().
		super(message);
	}

}
