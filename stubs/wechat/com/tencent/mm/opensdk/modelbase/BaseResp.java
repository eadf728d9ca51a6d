// Stand-in for the WeChat OpenSDK: WeChat's answer to a request; not the real library.
package com.tencent.mm.opensdk.modelbase;

public abstract class BaseResp {
    public int errCode;
    public String errStr;

    public abstract int getType();
}
