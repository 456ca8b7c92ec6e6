/*
 * Keeps a registration count in a text file under a fixed directory on external storage. A
 * background task started at class initialization reads the file and parses it into the shared
 * static count. readRegisterCount and writeRegisterCount both wait for that task first, so neither
 * works with the count before it has loaded. writeRegisterCount sets the field immediately and
 * saves it on a new thread. readFile returns an empty string and writeFile does nothing when
 * external storage is not mounted.
 */
package org.cocos2dx.lua.account;

import android.os.AsyncTask;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.cocos2dx.lua.tools.LogCxx;

public class FileSdcard {

	private  static final String ACCOUNT_COUNT_FILE = "info"; //信息文件
	private static final String CXX_DIR = "/com.cxx/";
	/**
	 * Stays 0 when the file is missing or empty, or when its text is not a number.
	 */
	private static int count = 0;//注册总数
	private static final AsyncTask<Void,Void,String> load;

	static{
		// The stored count is read in the background; readers and writers wait for it.
		load = new AsyncTask<Void,Void,String>() {

			@Override
			protected String doInBackground(Void... params) {
				String contentInfo = "";

				try {
					contentInfo = readFile(ACCOUNT_COUNT_FILE);
				} catch (IOException e) {
					e.printStackTrace();
				}
				if (!TextUtils.isEmpty(contentInfo)){
					try {
						// trim removes the newline that readFile appends to each line. For
						// example, a file holding 42 is read as "42\n" and parses to 42.
						count = Integer.parseInt(contentInfo.trim());
					}catch (NumberFormatException e){
						e.printStackTrace();
					}
				}
				return  contentInfo;
			}
		}.execute();
	}

	/**
	 * Blocks the caller until the loading task finishes. A failure of the task is only printed and
	 * leaves count as it was.
	 */
	private static void awaitLoad() {
		try {
			load.get();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns the file's lines, each followed by a newline. It returns an empty string if storage
	 * is unmounted, the file is missing or any exception occurs, so an empty file and an error
	 * look the same.
	 */
	public static String readFile(String fileName) throws IOException{
		String res="";
		try{
			//首选判断是否包含SD卡
			boolean sdCardExist = Environment.getExternalStorageState()
					.equals(android.os.Environment.MEDIA_MOUNTED);
			if(!sdCardExist){
				Log.d("TestFile", "SD card is not avaiable/writeable right now.");
				return "";
			}
			String path = Environment.getExternalStorageDirectory().getPath()+CXX_DIR;
			File txtFile = new File(path,fileName);
			if(!txtFile.exists()){
				LogCxx.i("cxxx", "file error---------");
				return "";
			}

			InputStream in = new FileInputStream(txtFile);
			if (in != null) {
				InputStreamReader inputStreamReader = new InputStreamReader(in);
				BufferedReader bufreader = new BufferedReader(inputStreamReader);
				String line = "" ;
				String temp = res;
				while (( line =  bufreader.readLine()) != null) {
					temp += line+"\n";
				}
				res = temp;
				LogCxx.i("cxx", "----------------cxx"+res);
				in.close() ;
			}
		}
		catch(Exception e){
			res="";
		}
		return res;
	}

	public static int readRegisterCount(){
		awaitLoad();
		return count;
	}

	public static void writeFile(String str,String fileName) throws IOException{
		//首选判断是否包含SD卡
		boolean sdCardExist = Environment.getExternalStorageState()
				.equals(android.os.Environment.MEDIA_MOUNTED);
		if(!sdCardExist){
			LogCxx.i("TestFile", "SD card is not avaiable/writeable right now.");
			return;
		}
		try {
			String path = Environment.getExternalStorageDirectory().getPath()+CXX_DIR;
			File file = new File(path);
			// CXX_DIR ends in a slash, so plain concatenation gives the full file path.
			File realFile = new File(path+fileName);
			if(!file.exists()){
				LogCxx.i("TestFile", "Create the path:" + path);
				file.mkdirs();
			}
			if(!realFile.exists()){
				LogCxx.i("TestFile", "Create the file:" + fileName);
				realFile.createNewFile();
			}

			// A null or empty string leaves an existing file unchanged, although a missing file is
			// still created empty.
			if(str != null && str.length() > 0){
				FileOutputStream outStream = new FileOutputStream(realFile);
				outStream.write(str.getBytes());
				outStream.close();
			}

		} catch (Exception e) {
			Log.e("TestFile", "Error on writeFilToSD.");
			e.printStackTrace();
		}

	}

	public static void writeRegisterCount(final int count){
		awaitLoad();
		// Set before the thread starts, so a read on this thread right after the call returns the
		// new value even if the write has not finished.
		FileSdcard.count = count;
		// The file write runs off the calling thread, and its errors are printed rather than
		// reported to the caller.
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					// One write at a time, each of the newest count, so an older count cannot land last.
					synchronized (FileSdcard.class) {
						writeFile(String.valueOf(FileSdcard.count),ACCOUNT_COUNT_FILE);
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}).start();
	}
}
