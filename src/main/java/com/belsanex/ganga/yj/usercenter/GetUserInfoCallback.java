package com.belsanex.ganga.yj.usercenter;

// Reads the user-info reply into the default session, then hands on to SaveUserInfoCallback, which
// copies it into the user session and UserInfo and answers the caller.
public class GetUserInfoCallback
  implements ResponseListener
{
  private final ResultCallback callback;
  private UserCenterHelper manager;
  
  public GetUserInfoCallback(UserCenterHelper helper, ResultCallback callback)
  {
    this.manager = helper;
    this.callback = callback;
  }
  
  @Override
  public final void response(boolean success, HttpResponse response, String error)
  {
    if ((success) && (response.data.getCode() == 0))
    {
      UserSession session = this.manager.defaultSession;
      session.nickName = response.getMessage(2);
      session.regState = response.getInt();
      session.sex = response.getInt();
      session.age = response.getInt();
      session.email = response.getMessage(2);
      session.phoneNum = response.getMessage(2);
      session.userName = response.getMessage(2);
      session.regType = response.getInt();
      if (this.manager.userSession == null) {
        this.manager.userSession = new UserSession(this.manager);
      }
    }
    new SaveUserInfoCallback(this.manager, this.callback).response(success, response, error);
  }
}
