/*
 * Builds a version-check request. The constructor fills the body with package, version, channel
 * and network type, signs that body, and stores the signature in the head, so the body must be
 * complete before signing.
 */
package org.peldelin.version;

import androidx.annotation.Keep;

import p.a.a.d.Sign;

@Keep
public class VersionReq {

    public ReqBodyUpdate reqBody;
    public ReqHead reqHead;

    public VersionReq(String packageName, String cversion, String channel, String netType) {
        ReqBodyUpdate requestBody = new ReqBodyUpdate();
        requestBody.packageName = packageName;
        requestBody.cversion = cversion;
        requestBody.channel = channel;
        requestBody.netType = netType;

        ReqHead requestHead = new ReqHead();
        // The signature is taken from the local body before it is stored, so the null check below
        // never triggers from here.
        String headSign = getHeadSign(requestBody);
        requestHead.sign = headSign;

        this.reqBody = requestBody;
        this.reqHead = requestHead;
    }


    @Keep
    public static class ReqHead {
        /**
         * Sent unchanged and left out of the signed string.
         */
        public String clientType = "AD";
        public String sign;
    }

    @Keep
    public static class ReqBodyUpdate {
        public String channel;
        public String cversion;
        public String netType;
        public String packageName;
    }

    // Signs the body fields in a fixed order for the request head.
    private String getHeadSign(ReqBodyUpdate location) {

        if (location == null)
            return null;

        // Example: channel=c&cversion=1.0&packageName=p&netType=wifi. A null field is concatenated
        // as "null".
        String sourceSign = "channel=" + location.channel + "&cversion=" + location.cversion
                + "&packageName=" + location.packageName + "&netType=" + location.netType;
        return Sign.sign(sourceSign);
    }

}
