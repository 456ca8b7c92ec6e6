/*
 * Tests AccountFileService and FileSdcard storage. accountFile writes an encrypted acc.txt in the
 * layout the service reads: an int count, then per account a byte 1, the name and the password,
 * each written with writeUTF, all encrypted with PBEWithMD5AndDES. The service must return the
 * accounts as a JSON list, and deleteOldAccount must remove the file. registerCount seeds the
 * count file on mounted external storage, then checks an initial read and a later write.
 */
package org.cocos2dx.lua.account;

import static org.junit.Assert.*;

import android.app.Activity;
import android.os.Environment;
import java.io.*;
import javax.crypto.*;
import javax.crypto.spec.*;
import org.cocos2dx.lua.thirdsdk.ThirdActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.ShadowEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AccountTest {
	@Test public void accountFile() throws Exception {
		Activity a = Robolectric.buildActivity(ThirdActivity.class).setup().get();
		AccountFileService s = new AccountFileService(a);
		// With no account file the read returns an empty string, not an empty JSON list.
		assertEquals("", s.fileReadAccountRecordList());
		ByteArrayOutputStream raw = new ByteArrayOutputStream();
		DataOutputStream d = new DataOutputStream(raw);
		d.writeInt(2);
		for (String x : new String[] {"u1", "p1", "u2", "p2"}) { if (x.startsWith("u")) d.writeByte(1); d.writeUTF(x); }
		Cipher c = Cipher.getInstance("PBEWithMD5AndDES");
		c.init(Cipher.ENCRYPT_MODE, SecretKeyFactory.getInstance("PBEWithMD5AndDES").generateSecret(new PBEKeySpec("cxxdfh".toCharArray())),
				new PBEParameterSpec("12345678".getBytes(), 1000));
		File f = new File(a.getFilesDir(), "acc.txt");
		try (FileOutputStream o = new FileOutputStream(f)) { o.write(c.doFinal(raw.toByteArray())); }
		assertEquals("[{\"account\":\"u1\",\"password\":\"p1\"},{\"account\":\"u2\",\"password\":\"p2\"}]", s.fileReadAccountRecordList());
		// Reading the accounts does not create the accsrc.txt file.
		assertFalse(new File(a.getFilesDir(), "accsrc.txt").exists());
		s.deleteOldAccount();
		assertFalse(f.exists());
	}

	@Test public void registerCount() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		File info = new File(Environment.getExternalStorageDirectory(), "com.cxx/info");
		info.getParentFile().mkdirs();
		try (FileWriter w = new FileWriter(info)) { w.write("41\n"); }
		// the first read, right after the class is first used, waits for the stored count
		assertEquals(41, FileSdcard.readRegisterCount());
		FileSdcard.writeRegisterCount(7);
		org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
		// The new count is visible at once, while the file is written later, so the loop polls up
		// to 200 times at 10 ms for "7\n".
		assertEquals(7, FileSdcard.readRegisterCount());
		for (int n = 0; n < 200 && !FileSdcard.readFile("info").equals("7\n"); n++) Thread.sleep(10);
		assertEquals("7\n", FileSdcard.readFile("info"));
	}
}
