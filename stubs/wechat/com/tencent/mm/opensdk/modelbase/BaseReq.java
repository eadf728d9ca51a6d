// Stand-in for the WeChat OpenSDK: a request sent to WeChat; not the real library.
package com.tencent.mm.opensdk.modelbase;

public abstract class BaseReq {
    public abstract int getType();
}
