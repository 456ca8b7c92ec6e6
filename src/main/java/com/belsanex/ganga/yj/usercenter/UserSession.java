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
  
  public UserSession(UserCenterHelper paramUserCenterHelper)
  {
    this.helper = paramUserCenterHelper;
  }
  
  public final void copyFrom(UserSession paramUserSession)
  {
    this.nickName = paramUserSession.nickName;
    this.regState = paramUserSession.regState;
    this.sex = paramUserSession.sex;
    this.age = paramUserSession.age;
    this.email = paramUserSession.email;
    this.phoneNum = paramUserSession.phoneNum;
    this.userName = paramUserSession.userName;
    this.regType = paramUserSession.regType;
  }
}
