package com.belsanex.ganga.usercenter;

import android.os.RemoteException;

// What SFService offers to the one that binds it.
public abstract interface ISFService
{
  public abstract void showFloatingView()
    throws RemoteException;
}
