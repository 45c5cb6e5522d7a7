package com.business.syndriaba.audiobook.Constants;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.white.easysp.EasySP;

public class ConstantsMethods {

    /**
     * Stores under "ISNetworkOn" whether the device has a connected network. Callers read the key
     * right after this call.
     */
    public static void checkConnection(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        EasySP.init(context).putBoolean("ISNetworkOn", networkInfo != null && networkInfo.isConnected());
    }
}
