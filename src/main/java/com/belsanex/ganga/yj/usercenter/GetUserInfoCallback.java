package com.belsanex.ganga.yj.usercenter;

// Reads the user-info reply into the default session, then hands on to SaveUserInfoCallback, which
// copies it into the user session and UserInfo and answers the caller.
public class GetUserInfoCallback
  implements ResponseListener
{
  private final ResultCallback callback;
  private UserCenterHelper manager;
  
  public GetUserInfoCallback(UserCenterHelper paramUserCenterHelper, ResultCallback paramResultCallback)
  {
    this.manager = paramUserCenterHelper;
    this.callback = paramResultCallback;
  }
  
  @Override
  public final void response(boolean paramBoolean, HttpResponse paramHttpResponse, String paramString)
  {
    if ((paramBoolean) && (paramHttpResponse.data.getCode() == 0))
    {
      UserSession localUserSession = this.manager.defaultSession;
      localUserSession.nickName = paramHttpResponse.getMessage(2);
      localUserSession.regState = paramHttpResponse.getInt();
      localUserSession.sex = paramHttpResponse.getInt();
      localUserSession.age = paramHttpResponse.getInt();
      localUserSession.email = paramHttpResponse.getMessage(2);
      localUserSession.phoneNum = paramHttpResponse.getMessage(2);
      localUserSession.userName = paramHttpResponse.getMessage(2);
      localUserSession.regType = paramHttpResponse.getInt();
      if (this.manager.userSession == null) {
        this.manager.userSession = new UserSession(this.manager);
      }
    }
    new SaveUserInfoCallback(this.manager, this.callback).response(paramBoolean, paramHttpResponse, paramString);
  }
}
