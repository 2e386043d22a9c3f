package com.ralvalor.svs.utils;

/**
 * 判空工具类  用于工具类的前调用
 */
public class EmptyUtils {

	/**
	 * 是否空
	 * @param param
	 * @return
	 */
	public static boolean isNull(String param){
		if(param==null){
			return true;
		}

		return  false;
	}

	/**
	 * 是否空字符串
	 * @param param
	 * @return
	 */
	public static boolean isEmpty(String param){
		if(isNull(param)){
			return true;
		}

		// A whitespace-only string is not empty.
		if("".equals(param) || param.length()==0){
			return  true;
		}

		return  false;
	}


	/**
	 * 是否空的字节数组
	 * @param param
	 * @return
	 */
	public static boolean isEmpty(byte[] param){
		// Both null and zero-length arrays count as empty.
		if(param!=null && param.length>0){
			return  false;
		}

		return  true;
	}
}
