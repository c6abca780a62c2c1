/*
 * An ARouter provider whose single execute method takes and returns untyped values.
 */
package com.talriza.chat.base.router;

import com.alibaba.android.arouter.facade.template.IProvider;

public interface IBaseProvider extends IProvider {

    Object execute(Object... obj);

}
