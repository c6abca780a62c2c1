/*
 * Builds the signature sent with each request. joinParams gathers three listed headers, the query
 * parameters and, for POST, the body parameters into a TreeMap keyed by name. joinToQueryString
 * writes them as sorted key=value pairs joined by &, and the private sign hashes that text and
 * drops three characters chosen by the timestamp's last digits. Body handling depends on the
 * content type: multipart parts without their own content type, JSON bodies flattened by
 * JsonBodyToMapHelper, or URL-decoded form fields. Keys with several values are written as a JSON
 * array.
 */
package com.talriza.chat.net.interceptor;

import com.alibaba.fastjson.JSON;
import com.galviza.utils.Logger;
import com.talriza.chat.util.HashUtils;

import network.core.upload.ProgressRequestBody;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.SortedMap;
import java.util.TreeMap;
import java.util.UUID;

import okio.Buffer;
import okhttp3.FormBody;
import okhttp3.Headers;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;

public final class RequestHeaderSignHelper {

    private static final String TAG = RequestHeaderSignHelper.class.getSimpleName();

    /**
     * volatile lets the double-checked getInstance hand other threads a fully built instance.
     */
    private static volatile RequestHeaderSignHelper sInstance;

    private final static String UTF_8 = "UTF-8";
    private static final String CONTENT_TYPE_APPLICATION_JSON = "application/json";
    private static final String CONTENT_TYPE_MULTIPART = "multipart/form-data";

    /**
     * Only these header names enter the signed text, matched case-sensitively; the Time, Time2 and
     * Sign headers are left out.
     */
    private static final List<String> INCLUDE_HEADERS = Arrays.asList(
            "X-Trassnet-Client",
            "X-Trassnet-RequestId",
            "X-Trassnet-Timestamp"
    );

    private RequestHeaderSignHelper() {
    }

    public long currentTimeMillis() {
        return System.currentTimeMillis();
    }

    private boolean isFormBody(RequestBody mBody) {
        return mBody instanceof FormBody;
    }

    /**
     * Substring match on the lower-cased full media type, so application/json; charset=utf-8 also
     * counts; contentType must not be null.
     */
    private boolean isJsonBody(MediaType contentType) {
        return contentType.toString().toLowerCase(Locale.ENGLISH).contains(CONTENT_TYPE_APPLICATION_JSON);
    }

    private boolean isMultipartBody(MediaType contentType) {
        return contentType.toString().toLowerCase(Locale.ENGLISH).contains(CONTENT_TYPE_MULTIPART);
    }

    /**
     * Returns null for null, and returns the text unchanged if UTF-8 decoding is unsupported. Form
     * names and values are decoded so the signed text holds plain characters: a%20b becomes a b,
     * and + becomes a space.
     */
    private String decode(String encodedUrl) {
        if (encodedUrl == null) {
            return encodedUrl;
        }
        try {
            return URLDecoder.decode(encodedUrl, UTF_8);
        }catch (UnsupportedEncodingException e) {
            Logger.e(TAG, e.getMessage());
        }
        return encodedUrl;
    }

    /**
     * Keeps every value for a key in arrival order, while the TreeMap keeps keys sorted in natural
     * String order.
     */
    private void appendToMap(final SortedMap<String, List<String>> map, final String key, final String value) {
        List<String> values = map.get(key);
        if (values == null) {
            values = new ArrayList<>(2);
            map.put(key,values);
        }
        values.add(value);
    }

    /**
     * Writes the body into an okio Buffer and reads it back in the body's charset, or UTF-8 if
     * none is given; an IOException leaves the empty string.
     */
    private String bodyToString(RequestBody body) {
        String content = "";
        if (body == null) {
            return "";
        }

        Buffer buffer = new Buffer();
        try {
            Charset charset = Charset.forName(UTF_8);
            body.writeTo(buffer);
            MediaType type = body.contentType();
            if (type != null) {
                charset = type.charset(charset);
            }
            content = buffer.readString(charset);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return content;
    }

    /**
     * Takes the text between the first and last double quote of the part's first header value,
     * e.g. form-data; name="uid" gives uid. The first header must contain a quoted value,
     * otherwise substring throws.
     */
    private String getPartHeaderName(Headers headers) {
        String disposition = headers.value(0);
        int index1 = disposition.indexOf('"');
        int index2 = disposition.lastIndexOf('"');
        return disposition.substring(index1 + 1, index2);
    }

    private void appendHeaders(final SortedMap<String, List<String>> map, Headers headers) {
        if (headers == null) {
            return;
        }
        int size = headers.size();
        for (int i = 0; i < size; ++i) {
            String name = headers.name(i);
            // Repeated headers of a listed name each add a value, which turns that key into a JSON
            // array in the output.
            if (INCLUDE_HEADERS.contains(name)) {
                String value = headers.value(i);
                appendToMap(map, name, value);
            }
        }
    }

    private void appendQueryStringParameters(final SortedMap<String, List<String>> map, HttpUrl url) {
        if (url == null) {
            return;
        }

        // Each query name is handled once. Several values for the same name are packed into one
        // JSON array string before appendToMap, so ?id=1&id=2 stores ["1","2"] as a single value
        // for id, while ?id=1 stores 1.
        Set<String> names = url.queryParameterNames();
        for (String name : names) {
            List<String> values = url.queryParameterValues(name);
            if (values.isEmpty()) {
                continue;
            }
            appendToMap(map, name, values.size() > 1 ? JSON.toJSONString(values) : values.get(0));
        }
    }

    private void appendMultipart(final SortedMap<String, List<String>> map, RequestBody multipartBodyWrapper) {
        // The body must be a ProgressRequestBody whose getRequestBody() yields a MultipartBody; anything else throws
        // ClassCastException.
        MultipartBody multipartBody = (MultipartBody)(((ProgressRequestBody)multipartBodyWrapper).getRequestBody());
        List<MultipartBody.Part> parts = multipartBody.parts();
        for (MultipartBody.Part part : parts) {
            // Only parts without a content type are signed; typed parts are just logged.
            MediaType mediaType = part.body().contentType();
            if (mediaType != null ) {
                String type = mediaType.type();
                Logger.d(TAG, "appendMultipart ignore mediaType:" + type);
            } else {
                appendPart(map, part);
            }
        }
    }

    private void appendPart(final SortedMap<String, List<String>> map, MultipartBody.Part part) {
        if (part == null) {
            return;
        }
        Headers headers = part.headers();
        RequestBody body = part.body();
        // The name quoted in the part's first header becomes the key, and the part's body text
        // becomes the value.
        appendToMap(map, getPartHeaderName(headers), bodyToString(body));
    }

    private void appendFormBody(final SortedMap<String, List<String>> map, RequestBody body) {
        // Called only after isFormBody returned true, so the cast holds.
        FormBody formBody = (FormBody)body;
        int size = formBody.size();
        for (int i = 0; i < size; ++i) {
            String name = decode(formBody.encodedName(i));
            String value = decode(formBody.encodedValue(i));
            appendToMap(map, name, value);
        }
    }

    private void appendJsonBody(final SortedMap<String, List<String>> map, String jsonBody) {
        // Keys come back from a HashMap in no fixed order; the TreeMap sorting makes the final
        // text independent of that order.
        Map<String, String> mapParams = JsonBodyToMapHelper.getInstance().toMap(jsonBody);
        Set<Map.Entry<String, String>> entries = mapParams.entrySet();
        for (Map.Entry<String, String> entry: entries) {
            appendToMap(map, entry.getKey(), entry.getValue());
        }
    }

    private void appendBodyParameters(final SortedMap<String, List<String>> map, RequestBody body) {
        if (body == null) {
            return;
        }

        // Multipart is checked first and returns early, so its body is never read as a whole
        // string.
        if (isMultipartBody(body.contentType())) {
            appendMultipart(map, body);
            return;
        }

        // Read before the type checks; only the JSON branch uses this text, while a form body is
        // taken from its encoded fields.
        String jsonBody = bodyToString(body);
        if (isJsonBody(body.contentType())) {
            appendJsonBody(map, jsonBody);
            return;
        }
        // A body that is neither multipart, JSON nor a FormBody adds nothing to the signed text.
        if (isFormBody(body)) {
            appendFormBody(map, body);
        }
    }

    /**
     * Writes key=value pairs in sorted key order, separated by &, with no URL encoding. A single
     * value is written raw and several values as a JSON array, e.g. a:[1] and b:[2,3] give
     * a=1&b=["2","3"]. A key with an empty list would be written without =, but appendToMap never
     * leaves a list empty.
     */
    private String joinToQueryString(final SortedMap<String, List<String>> map) {
        StringBuilder queryStringBuilder = new StringBuilder();
        Iterator<Map.Entry<String, List<String>>> iterator = map.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, List<String>> entry = iterator.next();
            String key = entry.getKey();
            // The separator goes before every entry except the first.
            if (queryStringBuilder.length() > 0) {
                queryStringBuilder.append('&');
            }
            queryStringBuilder.append(key);
            List<String> values = entry.getValue();
            if (values == null || values.isEmpty()) {
                continue;
            }
            queryStringBuilder.append('=');
            queryStringBuilder.append(values.size() > 1 ? JSON.toJSONString(values) : values.get(0));
        }
        return queryStringBuilder.toString();
    }

    private String joinParams(Request request) {
        // The same key from two sources, such as a query parameter and a body field, collects both
        // values and is then written as a JSON array.
        SortedMap<String, List<String>> map = new TreeMap<>();
        appendHeaders(map, request.headers());
        appendQueryStringParameters(map, request.url());

        final String requestMethod = request.method();
        // Only POST bodies are signed; bodies of other methods add nothing. requestMethod is
        // upper-cased first, so the comparison ignores case.
        if ("POST".equals(requestMethod.toUpperCase())) {
            appendBodyParameters(map, request.body());
        }
        return joinToQueryString(map);
    }

    /**
     * Drops the single character at index, e.g. removeIndex("abcd", 1) gives acd; index must be
     * below the length.
     */
    private String removeIndex(String source, int index) {
        String text = source.substring(0, index);
        String substring = source.substring(index + 1);
        text += substring;
        return text;
    }

    /**
     * HashUtils.md5 is applied again when timestamp is odd. Then characters at positions from the last
     * three decimal digits are removed, hundreds first. E.g. for a timestamp ending in 357, the
     * rehash applies and indexes 3, 5 and 7 are removed in turn. Each removal shifts later
     * characters left, so the order matters. The string needs at least 12 characters.
     */
    private String sign(long timestamp, String data) {
        String originalHash = HashUtils.md5(HashUtils.digest(data));
        String sign = (timestamp & 1) == 1 ? HashUtils.md5(originalHash) : originalHash;
        // For a timestamp ending in 482, index3 is 2, index2 is 8 and index1 is 4. The timestamp
        // is even, so there is no rehash; characters 4, then 8, then 2 are removed from the
        // progressively shortened string.
        int index3 = (int)((timestamp % 1000) % 10);
        int index2 = (int)(((timestamp % 1000 % 100) / 10));
        int index1 = (int)((timestamp % 1000 / 100));
        sign = removeIndex(sign, index1);
        sign = removeIndex(sign, index2);
        sign = removeIndex(sign, index3);
        return sign;
    }

    public static RequestHeaderSignHelper getInstance() {
        if (sInstance == null) {
            synchronized (RequestHeaderSignHelper.class) {
                if (sInstance == null) {
                    sInstance = new RequestHeaderSignHelper();
                }
            }
        }

        return sInstance;
    }

    /**
     * UUID.toString has four hyphens, so removing them leaves 32 hex characters.
     */
    public String generateUniqueID() {
        String uid = UUID.randomUUID().toString();
        uid = uid.replaceAll("-", "");
        return uid;
    }

    /**
     * currentTime drives the parity and the removed positions, while the request's timestamp
     * header is part of the signed text. GalvizaHeaderIntercept passes one value to both.
     */
    public String sign(long currentTime, Request request) {
        String signKey = joinParams(request);
        String sign = sign(currentTime, signKey);
        return sign;
    }
}
