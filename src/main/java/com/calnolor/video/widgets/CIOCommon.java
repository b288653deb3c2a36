/*
 * Static helpers that save a string to a file, replacing its content, and read a file back as
 * text. The two readers differ on a missing or empty file: readFile gives "" and getFileContent
 * gives null. They also differ on I/O failure: readFile gives "" and getFileContent throws.
 */
package com.calnolor.video.widgets;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;

public class CIOCommon {
	public static boolean writeFile(String fileDir, String fileName,
			String msg) {
		// A null message returns false before the file is touched.
		if (msg == null) {
			return false;
		}

		File file = new File(fileDir, fileName);
		FileWriter fw = null;
		try {
			// The file is deleted and recreated, so the append-mode writer starts from an empty
			// file and the old content is replaced, not extended.
			if (file.exists()) {
				file.delete();
			}
			file.createNewFile();
			fw = new FileWriter(file,true);
			fw.write(msg);
			fw.close();
			return true;
		} catch (IOException e) {
			// I/O failures reach the caller as an unchecked RuntimeException, not as a false
			// return.
			throw new RuntimeException(e);
		} finally {
			if (fw != null) {
				try {
					fw.close();
				} catch (IOException e) {
				}
			}
		}
	}

	/**
	 * 
	 * @param dir
	 *            文件路径
	 * @param fileName
	 *            文件名称
	 * @return 字符
	 */
	public static String readFile(String dir, String fileName) {
		File file = new File(dir, fileName);
		FileReader fr = null;
		try {
			// A missing file is created empty, so a later call reads an existing empty file.
			if (!file.exists()) {
				file.createNewFile();
				return "";
			}

			fr = new FileReader(file);
			// The buffer is sized from the file length in bytes, and the count returned by read
			// bounds the string.
			char[] c = new char[(int) file.length()];
			return String.valueOf(c, 0, fr.read(c));
		} catch (IOException e) {
			// I/O errors are swallowed and give "".
			return "";
		} finally {
			if (fr != null) {
				try {
					fr.close();
				} catch (IOException e) {
					return "";
				}
			}
		}
	}

	public static String getFileContent(String strFileDir, String strFileName){
		String strFileContent = null;
		File filewidgetConfig = new File(strFileDir, strFileName);
		FileReader Reader = null;
		long nLength = 0;
		char[] pContent = null;
		if(filewidgetConfig.exists()){
			try {
				 Reader = new FileReader(filewidgetConfig);
				nLength = filewidgetConfig.length();
				// A zero-length file returns null, unlike readFile.
				if (nLength == 0) {
					return strFileContent;
				}
				pContent = new char[(int) nLength + 1];
				int nLen = Reader.read(pContent);
				strFileContent = new String(pContent, 0, nLen);
	
			} catch (IOException e) {
				// Read failures are rethrown unchecked.
				throw new RuntimeException(e);
			}finally{
				if (Reader != null) {
					try {
						Reader.close();
					} catch (IOException e) {
					}
				}
			}
		}
		return strFileContent;
	}
	

}
