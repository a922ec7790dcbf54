// Stand-in for the mPaaS network SDK (transport context of one request).
package com.alipay.mobile.common.transport.http;

import android.content.Context;

import com.alipay.mobile.common.transport.monitor.DataContainer;

import java.util.HashMap;
import java.util.Map;

public class q_2 {
    public Context context;
    public int bizType;
    public int choseExtLinkType;
    public boolean globalRpcDownMain;
    public boolean inIPCBlackList;
    public String rpcUUID = "";
    public Map<String, String> extParams = new HashMap<>();
    private final DataContainer monitor = new DataContainer();

    public q_2(Context context) {
        this.context = context;
    }

    /** The monitor data of the request. */
    public DataContainer b() {
        return monitor;
    }
}
