package com.ralvalor.svs.execption;

/**
 * Policy配置文件中不支持的算法
 *
 */
public class SOR_ParameterNotSupportException extends Exception {
	
	/**
	 * 默认构造函数
	 * 
	 * @param message  异常
	 */
	public SOR_ParameterNotSupportException(String message) {
		// Checked exception; the message is kept for getMessage().
		super(message);
	}

}
