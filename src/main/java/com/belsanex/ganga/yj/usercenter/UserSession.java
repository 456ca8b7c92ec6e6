/*
 * Holds the user profile fields read from a user-info reply; copyFrom overwrites every profile
 * field from another session but keeps the helper given to the constructor.
 */
package com.belsanex.ganga.yj.usercenter;

public class UserSession
{
  private final UserCenterHelper helper;
  public String nickName;
  public int regState;
  public int sex;
  public int age;
  public String email;
  public String phoneNum;
  public String userName;
  public int regType;
  
  public UserSession(UserCenterHelper helper)
  {
    this.helper = helper;
  }
  
  public final void copyFrom(UserSession other)
  {
    this.nickName = other.nickName;
    this.regState = other.regState;
    this.sex = other.sex;
    this.age = other.age;
    this.email = other.email;
    this.phoneNum = other.phoneNum;
    this.userName = other.userName;
    this.regType = other.regType;
  }
}
