package com.belsanex.ganga.usercenter;

import android.os.RemoteException;

// What SFService offers to the one that binds it.
public interface ISFService
{
  void showFloatingView()
    throws RemoteException;
}
