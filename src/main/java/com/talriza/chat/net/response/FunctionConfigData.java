package com.talriza.chat.net.response;

import androidx.annotation.Keep;

/**
 * Function switches (UseOkHttp.getFunctionConfig has no request yet).
 */
@Keep
public class FunctionConfigData {
}
