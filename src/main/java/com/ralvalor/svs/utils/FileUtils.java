package com.ralvalor.svs.utils;

import com.ralvalor.svs.execption.SOR_ReadFileException;
import com.ralvalor.svs.execption.SOR_WriteFileException;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;

/**
 * 文件操作工具类
 */
public class FileUtils {

	/**
	 * 验证文件是否存在
	 * @param filePath	文件路径
	 * @throws SOR_ReadFileException 
	 */
	public static void fileIsExist(String filePath) throws SOR_ReadFileException {
		// exists() is also true for directories, so a directory path passes.
		File file = new File(filePath);
		if (!file.exists()) {
			throw new SOR_ReadFileException("file is not found or not exist");
		}
	}
	
	/**
	 * 删除文件
	 * @param filePath
	 * @param isDelete
	 */
	public static void deleteFile(String filePath,boolean isDelete){
		// Deletes only when isDelete is true. The result of delete() is ignored, so a failed
		// deletion gives no signal.
		File file = new File(filePath);
		if(file.exists() && isDelete){
			file.delete();
		}
	}
	
	/**
	  *  读取文件的二进制数据
	 * @param src	文件路径
	 * @return	文件的二进制数据，文件不存在时返回 null
	 * @throws Exception
	 */
	public static byte[] readFile2Byte(String src) throws Exception{	 
		File file = new File(src);
		// Returns null for a missing path or a directory. readFile2Byte(File) throws
		// SOR_ReadFileException for those cases instead.
		if(file.exists() && file.isFile()){
			return readFile2Byte(file);
		}			
		return null;
	}
	
	/**
	  *  读取文件的二进制数据
	 * @param srcFile	文件
	 * @return	文件的二进制数据
	 * @throws Exception 
	 */
	public static byte[] readFile2Byte(File srcFile) throws Exception{	 
		int len = 0;
		byte[] buffer = new byte[4096];	
		
		BufferedInputStream bis = null;
		ByteArrayOutputStream bos = null;
		try {
			// 实例化 字节流输入流 将 文件读入到 JVM (Java Virtual Machine)
			// BufferedInputStream 主要的作用 即 加快流的读写速度
			bis = new BufferedInputStream(new FileInputStream(srcFile));
			// 实例化 字节数组流输出流
			bos = new ByteArrayOutputStream(bis.available());
			// 读取流 到 缓存 byte[] buffer 中
			while ((len = bis.read(buffer)) != -1) {
				// 读取buffer 中的流， 输出给 ByteArrayOutputStream
				bos.write(buffer, 0, len);
			} 
			return bos.toByteArray();
		} catch (Exception e) {
			// Every read failure, including a missing file, becomes SOR_ReadFileException and
			// drops the original cause.
			throw new SOR_ReadFileException("read file error");
		}finally{
			close(bis);
			close(bos);
		}
	}
	
	/**
	 * 读取文件的字符串数据
	 * @param srcPath	文件路径
	 * @return	文件的字符串数据
	 * @throws Exception
	 */
	public static String readFile2String(String srcPath) throws Exception{
		return readFile2String(new File(srcPath));
	}
	
	/**
	 * 读取文件的字符串数据
	 * @param srcFile	文件
	 * @return	文件的字符串数据
	 * @throws Exception 
	 */
	public static String readFile2String(File srcFile) throws Exception{
		byte[] bsFileBytes = readFile2Byte(srcFile);
		// An empty file yields "". Text is decoded with the platform default charset.
		if (bsFileBytes != null && bsFileBytes.length >0) {
			return new String(bsFileBytes);
		}
		return "";
	}
	
	/**
	 * 字节数组写入到 地址中
	 * @param sourceBytes	字节数据
	 * @param distPath		目标地址
	 * @return	是否成功
	 */
	public static boolean write2File(byte[] sourceBytes, String distPath) throws SOR_WriteFileException {
		return write2File(sourceBytes, new File(distPath));
	}
	
	/**
	 * 字节数组输出到 文件中
	 * @param sourceBytes	字节数据
	 * @param distFile		目标文件
	 * @return	是否成功
	 */
	public static boolean write2File(byte[] sourceBytes, File distFile) throws SOR_WriteFileException{
		// This either returns true or throws, and never returns false. An existing target file is
		// overwritten, not appended to.
		boolean isSuccess = false;
		BufferedInputStream bis = null;
		BufferedOutputStream bos = null;
		try {
			// 实例化 字节流输入流 将 文本信息 读入到输入流中
			bis = new BufferedInputStream(new ByteArrayInputStream(sourceBytes));
			// 实例化 字节流输出流  BufferedOutputStream 将 数据写入到文件中
			bos = new BufferedOutputStream(new FileOutputStream(distFile));
			int bufferLength = 0;	// 缓存长度 
			byte[] buffer = new byte[8192];	// 8KB 的缓存
			// 读入到 缓存中
			while((bufferLength = bis.read(buffer)) != -1){
				// 写入到 输出流中， ——>  文件
				bos.write(buffer, 0, bufferLength);				
			}
			// 刷新 输出流
			bos.flush();  
			isSuccess = true;
		} catch (Exception e) {
			throw new SOR_WriteFileException("write file error");
		} finally{
			// 关闭流
			close(bis);
			close(bos);			
		}
		return isSuccess;
	}
	
	/**
	 * 字符串写入到 地址中
	 * @param sourceString	字符串
	 * @param distPath		目标地址
	 * @return	是否成功
	 */
	public static boolean write2File(String sourceString, String distPath) throws SOR_WriteFileException{
		// The string is encoded with the platform default charset.
		return write2File(sourceString.getBytes(), new File(distPath));
	}
	
	/**
	 * 字符串写入到文件中
	 * @param sourceString	字符串数据
	 * @param distFile		目标文件
	 * @return	是否成功
	 */
	public static boolean write2File(String sourceString, File distFile) throws SOR_WriteFileException{
		return write2File(sourceString.getBytes(), distFile);
	}
	
	/**
	 * 关闭流
	 * @param stream	流
	 */
	public static void close(Closeable stream){
		// Null is ignored, and close failures are printed and swallowed. This keeps the finally
		// blocks from throwing and masking the real exception.
		if (stream != null) {
			try {
				stream.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * 追加内容到文件中
	 * @param fileName	文件地址
	 * @param fileContext 文件内容
	 */
	public static void write2FileAppend(String fileName, String fileContext){
		FileWriter fileWriter = null;
		try {
			// Append mode creates the file when it is absent. IOExceptions are printed, not
			// thrown, so callers cannot tell a write failed.
			fileWriter = new FileWriter(fileName, true);
			fileWriter.write(fileContext);
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			close(fileWriter);
		}
	}
	
	/**
	 * 追加内容到文件中
	 * @param file	文件
	 * @param fileContext	文件内容
	 */
	public static void write2FileAppend(File file, String fileContext){
		FileWriter fileWriter = null;
		try {
			// Same behaviour as the path overload: append, create if absent, and print
			// IOExceptions instead of throwing them.
			fileWriter = new FileWriter(file, true);
			fileWriter.write(fileContext);
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			close(fileWriter);
		}
	}
}
