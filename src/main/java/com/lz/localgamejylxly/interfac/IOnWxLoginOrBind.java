/*
 * Callback that receives the account result of a login or bind.
 */
package com.lz.localgamejylxly.interfac;

import com.lz.localgamejylxly.bean.UserAccountBean;

/**
 * 微信登录或绑定结果回调
 */
public interface IOnWxLoginOrBind {
    void onBindOrLoginResult(UserAccountBean userAccountBean);
}
