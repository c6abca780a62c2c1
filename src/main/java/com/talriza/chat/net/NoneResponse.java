/*
 * ResponseBody with no content: it reports no media type, a length of zero, and a new empty okio
 * Buffer as the source on each call.
 */
package com.talriza.chat.net;

import okio.Buffer;
import okio.BufferedSource;

import okhttp3.MediaType;
import okhttp3.ResponseBody;

public final class NoneResponse extends ResponseBody {

    @Override
    public MediaType contentType() {
        return null;
    }

    @Override
    public long contentLength() {
        return 0;
    }

    @Override
    public BufferedSource source() {
        return new Buffer();
    }
}
