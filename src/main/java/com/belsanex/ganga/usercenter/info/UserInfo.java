/*
 * Holds the current user's profile, session and registration state in static fields, so every part
 * of the process reads and writes one shared copy without creating an instance. Apart from the
 * UUID pair, each member is a plain getter or setter. initUUID creates a random UUID only while
 * none is set and raises the register flag at the same time. resetUUID clears both, so the next
 * initUUID produces a fresh id. Until set, the session, user name, password and extend strings are
 * empty, the user id is 0, the UUID is null and the login type is LOGIN_TYPE_YIJIE.
 */
package com.belsanex.ganga.usercenter.info;

import com.belsanex.ganga.base.IUtils;

public class UserInfo {

	private static int mAge;
	private static int mGender;
	private static String mNickName;
	private static String mSessionId = "";
	private static long mUserId = 0;
	/**
	 * Null means no UUID has been generated or set yet, and initUUID uses that test to decide
	 * whether to generate one.
	 */
	private static String mUUId = null;
	private static String mUserName = "";
	private static String mPassword = "";
	/**
	 * initUUID sets this to true only when it generates an id, and resetUUID sets it to false, but
	 * setRegisterFlag can change it on its own.
	 */
	private static boolean isRegister = false;
	public static final int LOGIN_TYPE_YIJIE = 0;
	private static int mRegState;
	private static String mEmail;
	private static String mPhoneNum;
	private static int mRegType;
	private static int mLoginType = LOGIN_TYPE_YIJIE;
	
	private static String mExtend = "";

	private static int vcSwitch = 0;

	/**
	 * Repeated calls keep the first id, because generation happens only while mUUId is null. The
	 * id is the decimal text of a random int, so it can be negative, such as "-42".
	 */
	public static void initUUID() {
		if (mUUId == null) {
			mUUId = String.valueOf(IUtils.getRandom().nextInt());
			isRegister = true;
		}
	}

	public static void resetUUID() {
		mUUId = null;
		isRegister = false;
	}

	public static int getUserAge() {
		return mAge;
	}

	public static int getUserGender() {
		return mGender;
	}

	public static String getNickName() {
		return mNickName;
	}

	public static String getSessionId() {
		return mSessionId;
	}

	public static long getUserId() {
		return mUserId;
	}

	public static String getUUId() {
		return mUUId;
	}

	public static boolean getRegisterFlag() {
		return isRegister;
	}

	public static void setRegisterFlag(boolean isRegister) {
		UserInfo.isRegister = isRegister;
	}

	public static void setUserName(String userName) {
		UserInfo.mUserName = userName;
	}

	public static String getUserName() {
		return UserInfo.mUserName;
	}

	public static void setPassword(String password) {
		UserInfo.mPassword = password;
	}

	public static String getPassword() {
		return mPassword;
	}

	public static void setSessionId(String sessionId) {
		UserInfo.mSessionId = sessionId;
	}

	public static void setUserId(long userId) {
		UserInfo.mUserId = userId;
	}

	public static void setNickName(String nickName) {
		mNickName = nickName;
	}

	public static void setRegState(int regState) {
		UserInfo.mRegState = regState;
	}

	public static int getRegState() {
		return UserInfo.mRegState;
	}

	/**
	 * Writes the same field that getUserGender returns.
	 */
	public static void setSex(int sex) {
		mGender = sex;
	}

	public static void setAge(int age) {
		mAge = age;
	}

	/**
	 * Setting a non-null value here stops initUUID from generating, and it leaves the register
	 * flag unchanged.
	 */
	public static void setUUId(String mUUId) {
		UserInfo.mUUId = mUUId;
	}

	public static void setEmail(String mEmail) {
		UserInfo.mEmail = mEmail;
	}

	public static String getEmail() {
		return mEmail;
	}

	public static void setPhoneNum(String mPhoneNum) {
		UserInfo.mPhoneNum = mPhoneNum;
	}

	public static String getPhoneNum() {
		return mPhoneNum;
	}

	public static void setRegType(int mRegType) {
		UserInfo.mRegType = mRegType;
	}

	public static int getRegType() {
		return UserInfo.mRegType;
	}

	public static int getLoginType() {
		return mLoginType;
	}

	public static void setLoginType(int mLoginType) {
		UserInfo.mLoginType = mLoginType;
	}

	public static void setExtend(String extend) {
		mExtend = extend;
	}

	public static String getExtend() {
		return mExtend;
	}

	public static void setVCSwitch(int value) {
		vcSwitch = value;
	}

	public static int getVCSwitch() {
		return vcSwitch;
	}
}
