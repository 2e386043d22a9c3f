/*
 * Codes that pick which item to read from a timestamp, numbered 1 to 12 with no gaps. Like AlgId,
 * these fields are static but not final, so any assignment affects every reader.
 */
package com.ralvalor.svs.api.bean;

/**
 * 时间戳信息项类型
 */
public class TimeStamp33 
{
	public static int STF_TIME_OF_STAMP =						0x00000001;								//时间戳被签发的时刻
	public static int STF_CN_OF_TSSIGNER =     					0x00000002;								//时间戳签发证书的CN 字段内容
	public static int STF_ORINGINAL_DATA =    					0x00000003;			//用户发来的时间戳请求中的原始数据
	public static int STF_CERT_OF_TSSERVER =  					0x00000004;				//时间戳服务器的签名证书
	public static int STF_CERTCHAIN_OF_TSSERVER =  				0x00000005;								//时间戳服务器证书链
	public static int  STF_SOURCE_OF_TIME =						0x00000006;								//时间源
	public static int 	STF_TIME_PRECISION = 					0x00000007;								//时间精度
	public static int 	STF_RESPONSE_TYPE = 					0x00000008;								//响应方式
	public static int STF_SUBJECT_COUNTRY_OF_TSSIGNER = 		0x00000009;								//时间戳签名证书国家字段内容
	public static int STF_SUBJECT_ORGNIZATION_OF_TSSIGNER = 	0x0000000A;								//时间戳签名证书组织字段内容
	public static int STF_SUBJECT_CITY_OF_TSSIGNER = 			0x0000000B;								//时间戳签名证书城市字段内容
	public static int STF_SUBJECT_EMALI_OF_TSSIGNER = 			0x0000000C;								//时间戳签名证书邮箱字段内容
}
