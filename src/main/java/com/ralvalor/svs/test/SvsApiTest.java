/*
 * Runs a manual end-to-end check of the signing service. It loads a JSON configuration, obtains an
 * API instance for one policy, prints a random value, then signs and verifies raw data, a file, an
 * attached message and a detached message before closing the socket. Each sign/verify helper loops
 * over the RSA digest methods, switches to SM3 with SM2 when the policy is sm2, and catches its
 * own exceptions, so one failing stage still lets the next run.
 */
package com.ralvalor.svs.test;

import com.ralvalor.svs.SvsApi;
import com.ralvalor.svs.RealApi;
import com.ralvalor.svs.bean.common.SvsOidEnum;
import com.ralvalor.svs.config.ConfigManager;
import com.ralvalor.svs.utils.Base64Utils;
import com.ralvalor.svs.utils.CertUtils;

import java.io.File;
import java.io.IOException;
import java.security.cert.X509Certificate;
import java.util.Random;

public class SvsApiTest {

	private static String inData = "zxcvbnm,zxcvbnm,zxcvbnm,zxcvbnm,zxcvbnm,zxcvbnm,zxcvbnm,"
			+ "zxcvbnm,zxcvbnm,zxcvbnm,zxcvbnm,zxcvbnm,zxcvbnm,";
	private static long[] rsasignMethods = {SvsOidEnum.SM3_RSA,SvsOidEnum.SHA1_RSA,SvsOidEnum.SHA256_RSA};
	private static long[] encrypteds = {SvsOidEnum.SGD_SM1_ECB,SvsOidEnum.SGD_SM4_ECB,SvsOidEnum.SGD_AES_ECB};
	private static String signFile= "/home/svsuser/file/input.txt";
	private static String encFile= "/home/svsuser/encrypt/encrypt.txt";
	private static String decryFile= "/home/svsuser/decrypt/decrypt.txt";
	private static String originFile= "/home/svsuser/decrypt/origin.txt";
	
	/**
	 * Returns null rather than throwing when the charset name is unknown, printing the error
	 * message.
	 */
	private static String ByteToString(byte[] src,String type) throws Exception {
		try {
	        return new String(src, type);
	     } catch (Exception e) {
	    	 System.out.println(e.getMessage());
	    	 return null;
	     }
	}
	/**
	 * Yields null both when the file is absent and when certificate parsing fails; the parse error
	 * is swallowed without output.
	 */
	private static X509Certificate getX509FromFile(String path){
		File file = new File(path);
		if(!file.exists()){
			System.out.println("file is not exist!");
			return null;
		}
		try {
			return CertUtils.convert2Certificate(new File(path));
		}catch (Exception e){
		}
		return null;
	}
	/**
	 * Each name is padded to 13 characters so printed results line up; an unknown method gives an
	 * empty string.
	 */
	private static String signMethodName(long signMethod){
		if(signMethod == SvsOidEnum.SM3_SM2){
			return "SM3WithSM2   ";
		}
		else if(signMethod == SvsOidEnum.SM3_RSA){
			return "SM3WithRSA   ";
		}
		else if(signMethod == SvsOidEnum.SHA1_RSA){
			return "SHA1WithRSA  ";
		}
		else if(signMethod == SvsOidEnum.SHA256_RSA){
			return "SHA256WithRSA";
		}
		return "";
	}
	private static String encMethodName(long encMethod){
		if(encMethod == SvsOidEnum.SGD_SM1_ECB){
			return "SGD_SM1_ECB";
		}
		else if(encMethod == SvsOidEnum.SGD_SM4_ECB){
			return "SGD_SM4_ECB";
		}
		else if(encMethod == SvsOidEnum.SGD_AES_ECB){
			return "SGD_AES_ECB";
		}
		return "";
	}
	/**
	 * Runs four rounds, test0 to test3, each setting a trust-list entry to the Base64 of the
	 * Random object's string form, listing aliases, reading the entry back, printing whether it
	 * matches, then deleting it. Any exception ends the remaining rounds with a single error line.
	 */
	private static void certTrustList(SvsApi svs){
		String name;
		String encode;
		Random random = new Random();
		try {
			for(int i=0;i<4;i++){
				name = "test"+i;
				encode = Base64Utils.encode(random.toString());
				boolean b = svs.SOF_setCertTrustList(name, encode);
		        System.out.println("设置证书信任列表："+ name + " : " + b);
	
		        String names = svs.SOF_getCertTrustListAltNames();
		        System.out.println("证书信任列表别名" + names);
		        
		        String content = svs.SOF_getCertTrustList(name);
		        System.out.println("证书信任列表内容"+name+" : " + content);
		        System.out.println(encode.equals(content));
	
		        boolean delete = svs.SOF_delCertTrustList(name);
		        System.out.println("删除证书信任列表："+ name + " : " + delete);
			}
		} catch (Exception e) {
			System.err.println("证书信任列表接口出错");
		}
	}
	
	private static void signVerifyData(String policyName,RealApi sof){
		boolean b = false;
		try{
			// With policy sm2 every iteration is overwritten to SM3_SM2, so SM2 signing runs three
			// times rather than once per RSA digest.
			for(long signMethod:rsasignMethods){
				if(policyName.equals("sm2")){
					signMethod = SvsOidEnum.SM3_SM2;
				}
				// Sets the method before signing so this iteration's signature and its label use
				// it.
				sof.SOF_setSignMethod(signMethod);
		        String sign = sof.SOF_signData(inData.getBytes());
		        System.out.println(signMethodName(signMethod)+" 数字签名值：" + sign);
		        // Verification uses the server certificate and the text form of the input, while
		        // signing used its bytes.
		        b = sof.SOF_verifySignedData(sof.SOF_getServerCertificate(), inData, sign);
		    	System.out.println(signMethodName(signMethod)+" 验证数字签名结果 : " + b);  
				}
			}catch(Exception e){
					// A failure in any iteration skips the remaining methods for this stage.
					e.printStackTrace();
				}
		
	}
	
	private static void signVerifyFile(String policyName,RealApi sof){
		boolean b = false;
		try{
			for(long signMethod:rsasignMethods){
				if(policyName.equals("sm2")){
					signMethod = SvsOidEnum.SM3_SM2;
				}
				sof.SOF_setSignMethod(signMethod);
		        String fileSigned = sof.SOF_signFile(signFile);
		        System.out.println(signMethodName(signMethod)+" 文件签名值：" + fileSigned);
		        // Verifies the returned file signature against the same file path with the server
		        // certificate.
		        b = sof.SOF_verifySignedFile(sof.SOF_getServerCertificate(), signFile, fileSigned);
		    	System.out.println(signMethodName(signMethod)+" 验证文件签名结果 : " + b);
			}
			}catch(Exception e){
				e.printStackTrace();
			}
	}
	
	private static void signVerifyMessage(String policyName,RealApi sof){
		boolean b = false;
		try{
			for(long signMethod:rsasignMethods){	
				if(policyName.equals("sm2")){
					signMethod = SvsOidEnum.SM3_SM2;
				}
				sof.SOF_setSignMethod(signMethod);
		        String messageSigned = sof.SOF_SignMessage(inData.getBytes());
		        System.out.println(signMethodName(signMethod)+" 消息签名值：" + messageSigned);
		        // Only the signed message is passed back for verification, unlike the detached
		        // test below.
		        b = sof.SOF_verifySignedMessage(messageSigned);
		    	System.out.println(signMethodName(signMethod)+" 验证消息签名结果 : " + b);
			}
			}catch(Exception e){
				e.printStackTrace();
			}
	}
	
	private static void signVerifyMessageDetach(String policyName,RealApi sof){
		boolean b = false;
		try{
			for(long signMethod:rsasignMethods){
				if(policyName.equals("sm2")){
					signMethod = SvsOidEnum.SM3_SM2;
				}
				sof.SOF_setSignMethod(signMethod);
		        String messageSigned = sof.SOF_signMessageDetach(inData.getBytes());
		        System.out.println(signMethodName(signMethod)+" 不带原文的消息签名值：" + messageSigned);
		        // Detached verification is given the original bytes alongside the signature.
		        b = sof.SOF_verifySignedMessageDetach(inData.getBytes(), messageSigned);
		    	System.out.println(signMethodName(signMethod)+" 验证不带原文的消息签名结果 : " + b);
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		
	}
	public static void main(String[] args) throws IOException {
		SvsApi svs=new SvsApi();

		String[] policyNames = {"sm2","rsa1024","rsa2048"};
		long[] signMethods = {SvsOidEnum.SM3_SM2,SvsOidEnum.SM3_RSA,SvsOidEnum.SHA1_RSA,SvsOidEnum.SHA256_RSA};
		try {
				// Configuration is loaded before any API instance is requested.
				ConfigManager.configInitialization(new File("/home/testuser/svs_config.json"));
				String policyName = "rsa1024";
				System.err.println("================================"+policyName+"================================");
				RealApi sof = SvsApi.SOF_getInstance(policyName);
				// Prints the service's random output for a length argument of 1024.
				System.out.println(sof.SOF_genRandom((short)1024));
				signVerifyData(policyName,sof);
				signVerifyFile(policyName,sof);
				signVerifyMessage(policyName,sof);
				signVerifyMessageDetach(policyName,sof);
				// Closes the instance's socket after all four stages; the helpers catch their own
				// exceptions, so this is reached unless setup or the random call throws.
				sof.close_socket();
	
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
  
}
