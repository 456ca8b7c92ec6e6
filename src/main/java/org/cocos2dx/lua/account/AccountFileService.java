/*
 * Reads an account list stored in an encrypted file in the app's private files directory and
 * returns it as a JSON array string. fileReadAccountRecordList first calls pwdSecretDecrypt, which
 * decrypts the file with a password-based cipher into a plain intermediate file. It then parses
 * that file as a record count followed by the records and deletes the intermediate file after a
 * completed parse. deleteOldAccount removes the encrypted file.
 */
package org.cocos2dx.lua.account;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.PBEParameterSpec;

import org.cocos2dx.lua.tools.LogCxx;
import org.json.JSONObject;

public class AccountFileService {
	public static String filename = "acc.txt";
	public static String passwordkey = "cxxdfh";
	Context context;
	

	
	public AccountFileService(Context context) {
		this.context = context;
	}
	
	/**
	 * Builds one JSON member. A null value becomes an empty string, so ("account", null) gives
	 * "account":"". Any other value is escaped and quoted by JSONObject.quote.
	 */
	public static String jsonString(String key, String value)
	{
		if(value == null)
		{
			return "\""+key+"\":\"\"";
		}
		else
		{
			return "\""+key+"\":"+JSONObject.quote(value);
		}
	}

	public void deleteOldAccount() {
		File file = new File(this.context.getFilesDir(), filename);
		if (file.exists()) {
			file.delete();
		}
	}

	/**
	 * Returns an empty string when the file is missing, decryption fails, the count is zero or
	 * negative, or parsing throws.
	 */
	public String fileReadAccountRecordList() throws IOException {
		String value = "";
		File file = new File(this.context.getFilesDir(), filename);
		if (!file.exists()) {
			LogCxx.i("AccountFileService", filename + "文件不存在");
		} else {
			LogCxx.i("AccountFileService", filename + "已存在,开始解密");

			StringBuilder sb = new StringBuilder();
			File f2 = new File(this.context.getFilesDir(), "accsrc.txt");
			RandomAccessFile rf = new RandomAccessFile(f2, "rw");
			try {
				if (pwdSecretDecrypt(new FileInputStream(file), passwordkey)) {
					rf.seek(0);
					// Layout read here: a four-byte int count, then for each record one skipped
					// byte followed by two modified-UTF strings, the account and then the
					// password.
					int size = rf.readInt();

					LogCxx.i("AccountFileService", "fileReadAccountRecordList--读取记录总个数size="+size);
					if (size > 0) {
						sb.append("[");
						for (int i = 0; i < size; i++) {
							rf.readByte();
							sb.append("{");
							sb.append(AccountFileService.jsonString("account", rf.readUTF()));
							sb.append(",");
							sb.append(AccountFileService.jsonString("password", rf.readUTF()));
							sb.append("}");
							// Commas go only between records, so a size of 2 yields [{...},{...}].
							if (i != size - 1) {
								sb.append(",");
							}
						}

						sb.append("]");
						value = sb.toString();
					}
					if (f2.exists()) {
						LogCxx.i("AccountFileService", "删除文件accsrc.txt");
						f2.delete();
					}

				}
			} catch (Exception e) {
				return value;
			} finally {
				rf.close();
			}

		}
		return value;

	}
	
	/**
	 * Returns true only after the whole stream has been decrypted into accsrc.txt. Any exception
	 * is printed and yields false, and a non-null fis is closed in both cases.
	 */
	public boolean pwdSecretDecrypt(FileInputStream fis, String pwd) throws Exception {
		boolean value = false;

		if(fis == null){
			LogCxx.i("AccountFileService","fis被解密文件为空");
		}
		else
		{
			try {
				LogCxx.i("AccountFileService","开始解密文件");
				
				String algorithm = "PBEWithMD5AndDES";

				SecretKeyFactory factory = SecretKeyFactory.getInstance(algorithm);  

				SecretKey key = factory.generateSecret(new PBEKeySpec(pwd.toCharArray()));  

				// The salt and iteration count have to match those used when the file was
				// encrypted, or the output will not decrypt or parse.
				PBEParameterSpec paramSpec = new PBEParameterSpec("12345678".getBytes(), 1000);  

				Cipher cipher = Cipher.getInstance(algorithm);

				cipher.init(Cipher.DECRYPT_MODE, key, paramSpec); 

				File f2 = new File(this.context.getFilesDir(), "accsrc.txt");
				try (CipherInputStream cis = new CipherInputStream(fis, cipher);
						FileOutputStream fos = new FileOutputStream(f2)) {
					int len = 0;
					byte[] buffer = new byte[1024];

					// read returns -1 at the end of the stream, and a return of 0 would also end
					// the loop.
					while ((len = cis.read(buffer)) > 0) {
						fos.write(buffer, 0, len);
					}
				}
				System.out.println("解密成功");

				value = true;
			} catch (Exception e) {
				System.out.println("解密失败");
				e.printStackTrace();
			} finally {
				fis.close();
			}
		}
		return value;
		
	}
}
