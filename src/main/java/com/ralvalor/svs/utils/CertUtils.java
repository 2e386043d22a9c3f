/*
 * Turns certificate bytes from a path, a File, a String, a byte array or Base64/PEM text into an
 * X509Certificate, and reads the key family, length and printable form of its public key. Every
 * parsing path ends in convert2Certificate(byte[]), which asks for the BouncyCastle provider that
 * the static block registers when the class loads, so registration always comes before any parse.
 */
package com.ralvalor.svs.utils;

import com.ralvalor.svs.execption.SOR_CertEncodeException;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;
import java.security.PublicKey;
import java.security.Security;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.security.interfaces.ECPublicKey;
import java.security.interfaces.RSAPublicKey;

import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.bouncycastle.util.encoders.Base64;

/**
 * 证书工具类
 */
public class CertUtils {

	private static final String CERT_HEAD = "-----BEGIN CERTIFICATE-----";
	private static final String CERT_TAIL = "-----END CERTIFICATE-----";
	private static final String R = "\r";
	private static final String N = "\n";

	static {
		// 向 java 虚拟机里 注册 JCE ， 添加 BouncyCastle 提供者
		if (Security.getProvider("BC") == null) {
			// Registered only when no provider named BC exists, so loading twice or another
			// registrar does not add a duplicate.
			Security.addProvider(new BouncyCastleProvider());
		}
	}

	/**
	 * 加载证书
	 * 
	 * @param certPath
	 *            证书地址
	 * @return 证书
	 * @throws Exception
	 */
	public static X509Certificate loadCert(String certPath) throws Exception {
		// readFile2Byte returns null for a missing path; the null then fails inside
		// convert2Certificate and comes back as SOR_CertEncodeException.
		byte[] bsCert = FileUtils.readFile2Byte(certPath);
		return convert2Certificate(bsCert);
	}

	/**
	 * 加载证书
	 * 
	 * @param certStr
	 *            证书字符串
	 * @return 证书
	 * @throws SOR_CertEncodeException
	 */
	public static X509Certificate convert2Certificate(String certStr) throws SOR_CertEncodeException {
		byte[] bsCert;
		X509Certificate x509Cert = null;
		// 读取证书
		bsCert = certStr.getBytes();
		x509Cert = convert2Certificate(bsCert);
		return x509Cert;
	}

	/**
	 * 加载证书
	 * 
	 * @param bsCert
	 *            证书的二进制数据
	 * @return 证书
	 * @throws SOR_CertEncodeException
	 */
	public static X509Certificate convert2Certificate(byte[] bsCert) throws SOR_CertEncodeException {
		InputStream inStream = null;
		try {
			inStream = new ByteArrayInputStream(bsCert);
			CertificateFactory cf = CertificateFactory.getInstance("X.509", "BC");
			X509Certificate x509Cert = (X509Certificate) cf.generateCertificate(inStream);

			// Caught below and rethrown with the same message.
			if (x509Cert == null) {
				throw new SOR_CertEncodeException("parse certificate error");
			}

			return x509Cert;
		} catch (Exception e) {
			// Every failure, including unreadable bytes or a null array, is reported with this one
			// message, and the original exception is not passed on.
			throw new SOR_CertEncodeException("parse certificate error");
		} finally {
			FileUtils.close(inStream);
		}
	}

	/**
	 * 加载证书
	 * 
	 * @param certFile
	 *            证书文件
	 * @return 证书
	 * @throws Exception
	 */
	public static X509Certificate convert2Certificate(File certFile) throws Exception {
		byte[] bsCert = FileUtils.readFile2Byte(certFile);
		return convert2Certificate(bsCert);
	}

	/**
	 * base64 字符串加载证书
	 * 
	 * @param base64Content
	 *            base64 的证书内容
	 * @return 证书
	 * @throws SOR_CertEncodeException
	 */
	public static X509Certificate base642Certificate(String base64Content) throws SOR_CertEncodeException {
		// Strips the PEM armour and line breaks, so "-----BEGIN
		// CERTIFICATE-----\r\nMIIB...\r\n-----END CERTIFICATE-----" decodes as "MIIB..."; a Base64
		// error is raised here, outside convert2Certificate, so it is not wrapped.
		base64Content = base64Content.replace(CERT_HEAD, "").replace(CERT_TAIL, "");
		base64Content = base64Content.replace(R, "").replace(N, "");

		byte[] bsCert = Base64.decode(base64Content);
		return convert2Certificate(bsCert);
	}

	/**
	 * 获取证书的公钥
	 * 
	 * @param certificate
	 *            证书
	 * @return 证书的公钥
	 */
	public static PublicKey getPublicKey(X509Certificate certificate) {
		return certificate.getPublicKey();
	}

	public static boolean isRsa(X509Certificate certificate) {
		return isRsa(certificate.getPublicKey());
	}

	public static boolean isSm2(X509Certificate certificate) {
		return isSm2(certificate.getPublicKey());
	}

	public static boolean isRsa(PublicKey publicKey) {
		return "RSA".equals(publicKey.getAlgorithm());
	}

	public static boolean isSm2(PublicKey publicKey) {
		// Any EC key counts as SM2; the curve is not examined.
		return "EC".equals(publicKey.getAlgorithm());
	}

	/**
	 * 返回公钥的 长度
	 * 
	 * @param certificate
	 * @return
	 */
	public static int getPublicKeyLength(X509Certificate certificate) {
		if (isRsa(certificate)) {
			// The bit length of the RSA modulus as written in binary, e.g. 2048 for a modulus
			// whose top set bit is bit 2047; EC keys are reported as a fixed 256.
			return getBinaryRsaPublicKey(getPublicKey(certificate)).length();
		} else if (isSm2(certificate)) {
			return 256;
		} else {
			throw new UnsupportedOperationException("certificate is not support");
		}
	}

	/**
	 * 获取公钥的二进制字符串形式
	 * 
	 * @param publicKey
	 *            公钥
	 * @return 公钥的二进制字符串形式
	 */
	public static String getBinaryRsaPublicKey(PublicKey publicKey) {
		// Throws ClassCastException for a key that is not an RSA key.
		RSAPublicKey rsaPublicKey = (RSAPublicKey) publicKey;
		return rsaPublicKey.getModulus().toString(2).toUpperCase();
	}

	public static String getSm2PublicKey(PublicKey publicKey) {
		ECPublicKey ecPublicKey = (ECPublicKey) publicKey;
		// Hex x and y joined by "#", with no zero padding, so a coordinate with leading zero
		// digits yields a shorter field.
		return ecPublicKey.getW().getAffineX().toString(16) + "#"
				+ ecPublicKey.getW().getAffineY().toString(16);
	}
}
