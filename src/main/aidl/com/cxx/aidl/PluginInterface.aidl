package com.cxx.aidl;

import android.os.Bundle;

interface PluginInterface {
    void sendRequest(in Bundle data);
}
