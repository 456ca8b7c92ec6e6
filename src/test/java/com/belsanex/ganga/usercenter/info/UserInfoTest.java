/*
 * Checks that UserInfo.initUUID creates an id only once, keeping the same instance and setting the
 * register flag, and that resetUUID clears both.
 */
package com.belsanex.ganga.usercenter.info;

import static org.junit.Assert.*;

import org.junit.Test;

public class UserInfoTest {
	@Test
	public void uuidIsMadeOnceAndReset() {
		UserInfo.resetUUID();
		UserInfo.initUUID();
		String id = UserInfo.getUUId();
		assertNotNull(id);
		assertTrue(UserInfo.getRegisterFlag());
		UserInfo.initUUID();
		assertSame(id, UserInfo.getUUId());
		UserInfo.resetUUID();
		assertNull(UserInfo.getUUId());
		assertFalse(UserInfo.getRegisterFlag());
	}
}
