/*
 * Button callback; its varargs are untyped, so both sides must agree on order.
 */
package com.lz.localgamejylxly.interfac;

/**
 * 按钮点击回调
 */
public interface IOnBtnClick {
    void onClick(Object... objects);
}
