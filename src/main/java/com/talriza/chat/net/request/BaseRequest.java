/*
 * Base for request bodies whose toJson serializes the concrete object through JsonUtils.
 */
package com.talriza.chat.net.request;

import com.talriza.chat.common.json.JsonUtils;

public class BaseRequest {
    public String toJson(){
      return JsonUtils.toJson(this);
    }
}
