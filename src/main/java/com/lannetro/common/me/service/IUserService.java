/*
 * ARouter provider contract to read and replace an AfUserInfo through router-resolved
 * implementations.
 */
package com.lannetro.common.me.service;

import com.alibaba.android.arouter.facade.template.IProvider;
import com.lannetro.common.me.bean.AfUserInfo;

/**
 * Desc: 提供用户信息
 */
public interface IUserService extends IProvider {
    AfUserInfo getUserInfo();
    void setUserInfo(AfUserInfo userInfo);
}
