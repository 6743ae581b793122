/*
 * Writes image bytes to a file and returns its path, or an empty string on any failure. The Bitmap
 * overloads compress to JPEG at quality 100 and delegate to the byte-array version, which chooses
 * the folder, creates it and writes the file.
 */
package com.example.flower.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class FileUtil {
	/**
	 * 保存文件
	 * @param context
	 * @param saveFileName
	 * @param bm
	 * @return
	 */
	public static String saveFile(Context context,String saveFileName, Bitmap bm) {
		return saveFile(context,"",saveFileName, bm);
	}
	
	private static byte[] bitmapToBytes(Bitmap bm){
		ByteArrayOutputStream baos=new ByteArrayOutputStream();
		bm.compress(Bitmap.CompressFormat.JPEG, 100, baos);
		return baos.toByteArray();
	}
	
	/**
	 * 保存文件
	 * @param context
	 * @param saveFileName
	 * @return
	 */
	public static String saveFile(Context context,String saveFolderName,String saveFileName, byte[]bytes) {

		String dateString=new SimpleDateFormat("yyyyMMdd",Locale.CHINA).format(new Date());
		FileOutputStream fos = null;
		String saveFile = "";
		try {
			String path = saveFolderName;
			String name = "";
			// A null or blank folder falls back to a JiaXT subfolder named by today's yyyyMMdd
			// date under the external storage root, giving one folder per day.
			if (path==null||path.trim().length() == 0){
				path = Environment.getExternalStorageDirectory()+"/JiaXT/"+dateString+"/";
			}
			File f = new File(path);
			if (!f.exists()) {
				f.mkdirs();
			}
			String fileSaveName = saveFileName + name;
			File file = new File(path, fileSaveName);
			// The path is recorded before writing, so the catch and finally blocks must reset it
			// to empty when the write or close fails.
			saveFile = file.getPath();
			fos = new FileOutputStream(new File(path, fileSaveName));
			
			fos.write(bytes);
		} catch (Exception e) {
			saveFile = "";
		} finally {
			if (fos != null) {
				try {
					fos.close();
				} catch (IOException e) {
					// a failed close means the file may be incomplete
					saveFile = "";
				}
			}
		}
		return saveFile;
	}
	
	/**
	 * 保存文件
	 * @param context
	 * @param saveFileName
	 * @param bm
	 * @return
	 */
	public static String saveFile(Context context,String saveFolderName,String saveFileName, Bitmap bm) {
		return saveFile(context,saveFolderName,saveFileName, bitmapToBytes(bm));
	}
	
	
}
