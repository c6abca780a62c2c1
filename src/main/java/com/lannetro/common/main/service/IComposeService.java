/*
 * Declares an ARouter provider type that adds no methods of its own.
 */
package com.lannetro.common.main.service;

import com.alibaba.android.arouter.facade.template.IProvider;

public interface IComposeService extends IProvider {
}
