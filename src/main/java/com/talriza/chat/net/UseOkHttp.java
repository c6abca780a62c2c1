/*
 * Builds and sends the app's REST requests to the server at HOST. Each public method assembles a
 * URL, often with the token and user id from the AccountManager singleton in the query, plus an
 * optional JSON or form body, and hands it to the HttpUtils singleton. Replies come back in one of
 * two ways: through HttpResultListener.AfOnResult(requestCode, responseCode, message, body, data),
 * or through a DataCallback/ErrorCallback pair whose parseResponse turns the body into a typed
 * object. Listeners that are AfHttpResultCancelListener also receive the RequestHandle so they can
 * cancel the request. For uploads, uploadFileSegment sends each file in slices and checkFileUpload
 * and checkVideoUpload query upload status. saveUploadVideo then posts the remote URLs recorded on
 * AfUploadVideoInfo, and it stops early unless those upload entries exist.
 */
package com.talriza.chat.net;

import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSONObject;
import com.lannetro.common.me.bean.AfListNumInfo;
import com.lannetro.common.me.bean.AfMusicColletInfo;
import com.lannetro.common.me.bean.AfUserInfo;
import com.lannetro.common.me.bean.AfVideoInfo;
import com.lannetro.common.me.bean.HashTagInfo;
import com.lannetro.common.me.bean.UserProfileResponse;
import com.lannetro.common.video.AfPhotoInfo;
import com.lannetro.common.video.AfUploadVideoInfo;
import com.talriza.chat.VshowApplication;
import com.talriza.chat.account.AccountManager;
import com.talriza.chat.base.beans.BaseResponse;
import com.talriza.chat.common.log.Logger2;
import com.talriza.chat.common.util.DialogStyles;
import com.talriza.chat.common.utils.FileUtils;
import com.talriza.chat.common.json.JsonUtils;
import com.talriza.chat.common.utils.ScreenUtils;
import com.talriza.chat.data.bean.OperationActivityInfo;
import com.talriza.chat.discover.common.bean.AfBannerInfo;
import com.talriza.chat.discover.common.bean.AfCollectInfo;
import com.talriza.chat.discover.common.bean.SearchParams;
import com.talriza.chat.me.setting.common.bean.HelperInfo;
import com.talriza.chat.net.response.FileUploadStatus;
import com.talriza.chat.net.response.FunctionConfigData;
import com.talriza.chat.net.response.SaveVideoResponse;
import com.talriza.chat.net.response.UserDuetResponse;
import com.talriza.chat.net.response.VideoUploadStatus;
import com.talriza.chat.net.response.VideosResponse;
import com.talriza.chat.ui.activity.home.bean.AfDuetInfo;
import com.talriza.chat.ui.activity.home.bean.AfInvestInfo;
import com.talriza.chat.config.video.quality.ConfigManager;

import network.core.callback.DataCallback;
import network.core.callback.ErrorCallback;
import network.core.callback.HttpResultListener;
import network.core.request.RequestHandle;
import network.core.request.RequestPriority;
import network.core.upload.UploadCallback;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Most methods return nothing and report only through the callback they are given; a few also
 * return the RequestHandle. Apart from the two credential fields, an instance keeps no state
 * between calls, so a single instance can serve any sequence of requests.
 */
public class UseOkHttp {
    private static final String TAG = "UseOkHttp";
    private static final String HOST = System.getProperty("lannetro.server", "https://api.host.example/");
    /**
     * Overwritten with AccountManager's current token by many methods just before they build a
     * URL, so it always holds whatever the most recent such call read. Local variables named token
     * in some methods shadow it.
     */
    private String token;
    /**
     * Refreshed together with token in the same methods. Several of those methods never put it
     * into their URL, so its value only matters where it is concatenated right after being read.
     */
    private String Userid;

    /**
     * 取消请求使能
     */
    private void cancelEnable(HttpResultListener result) {
        // Only listeners of type AfHttpResultCancelListener carry a cancel flag; any other
        // listener passes through unchanged. Follow clears the flag before posting. The private
        // get helper checks this flag before handing over its RequestHandle, but the private
        // postJson helpers ignore it.
        if (result instanceof AfHttpResultCancelListener) {
            ((AfHttpResultCancelListener) result).setCancelEnable(false);
        }
    }

    /**
     * Uses the configured HOST, so every instance call that goes through here gets the token and
     * userId query appended.
     */
    private String getServiceUrl(String path) {
        return getServiceUrl(path, HOST);
    }

    /**
     * Joins the pieces by plain string concatenation, without URL-encoding the token or user id.
     * The result always contains '?', so callers append further parameters beginning with '&'. For
     * example, getUserReceiveLikes produces HOST + "user/receivelikes/get?token=T&userId=U" and
     * then adds "&user_id=X".
     */
    public static String getServiceUrl(String path, String hostUrl) {
        return hostUrl + path + "?" + "token=" + AccountManager.getInstance().getToken() + "&userId=" + AccountManager.getInstance().getUserId();
    }

    /**
     * Unlike the string form, this adds no userId and drops the token parameter when the token is
     * empty. appendEncodedPath keeps the slashes in the path as given, and appendQueryParameter
     * percent-encodes the values. Callers add their own parameters to the returned builder before
     * calling toString().
     */
    public static Uri.Builder getServiceUrlBuilder(String path, String hostUrl) {
        String token = AccountManager.getInstance().getToken();
        Uri.Builder builder = Uri.parse(hostUrl).buildUpon();
        builder.appendEncodedPath(path);
        // With an empty token the query is left off entirely, so the URL is just host plus path
        // until the caller adds parameters.
        if (!token.isEmpty()) {
            builder.appendQueryParameter("token", token);
        }

        return builder;
    }

    /**
     * Starting map for JSON bodies that callers fill further before serializing with JsonUtils. It
     * holds the token only when the token is non-empty, so an empty token produces a map with no
     * token key at all.
     */
    private Map<String, Object> createPostParams() {
        Map<String, Object> params = new HashMap<>();
        String token = AccountManager.getInstance().getToken();
        if (!token.isEmpty()) {
            params.put("token", token);
        }
        return params;
    }

    /**
     * Thin delegate to FileUtils. Its result is used as the fileMd5 query value and as part of the
     * upload signature in uploadVideo.
     */
    public static String getFileMD5(File file) {
        return FileUtils.getFileMd5(file);
    }

    /**
     * Thin delegate to FileUtils, used to hash the concatenated signing strings in uploadVideo and
     * saveUploadVideo.
     */
    public static String getStringMD5(String string) {
        return FileUtils.getStringMd5(string);
    }

    /**
     * Encodes as form data, so a space becomes '+', e.g. "my video" becomes "my+video". UTF-8 is a
     * charset every Java runtime must support, so the catch branch, which would return the input
     * unchanged, does not run in practice.
     */
    public static String encodeStringUrl(String str) {
        try {
            str = URLEncoder.encode(str, "UTF-8");  //转换为url
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return str;
    }

    /**
     * On the checked exception this returns null, whereas encodeStringUrl returns its input.
     * URLDecoder also throws IllegalArgumentException for a malformed percent escape such as
     * "%G1", and this method does not catch that.
     */
    public static String decodeStringUrl(String str) {
        try {
            str = URLDecoder.decode(str, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            str = null;
        }
        return str;
    }

    /**
     * All fields except email are put unconditionally; email is added only when non-empty. Both
     * callbacks pass 3 as the request code and echo the caller's data object. Success reports
     * response code 0 with an empty message and the raw body, and error passes the server code and
     * message with a null body. The listener is called without a null check.
     */
    public void VShowLogin(String access_token, String gender, String avatar, String name, String ID, String email, final Object data, final HttpResultListener result) {
        JSONObject jsonobject = new JSONObject();
        jsonobject.put("access_token", access_token);
        jsonobject.put("gender", gender);
        jsonobject.put("avatar", avatar);
        jsonobject.put("name", name);
        jsonobject.put("id", ID);
        if (!TextUtils.isEmpty(email)) {
            jsonobject.put("email", email);
        }
        // The login URL carries no token or userId query; only the JSON body identifies the user.
        HttpUtils.getInstance().postJson(HOST + "user/facebook/login", jsonobject.toJSONString(), new HttpUtils.HttpCallback() {
            @Override
            public void onError(int responseCode, String responseMessage) {
                result.AfOnResult(3, responseCode, responseMessage, null, data);
            }

            @Override
            public void onSuccess(String responseString) {
                result.AfOnResult(3, 0, "", responseString, data);
            }
        });

    }

    /**
     * Unlike VShowLogin, each field is left out when its argument is null, so a call with only an
     * id sends {"id":...}. Email is also dropped when empty. Replies use request code 60 and echo
     * data.
     */
    public void googleLogin(String access_token, String gender, String avatar, String name, String ID, String email, final Object data, final HttpResultListener result) {
        JSONObject jsonobject = new JSONObject();
        if (access_token != null) {
            jsonobject.put("access_token", access_token);
        }

        if (gender != null) {
            jsonobject.put("gender", gender);
        }

        if (avatar != null) {
            jsonobject.put("avatar", avatar);
        }

        if (name != null) {
            jsonobject.put("name", name);
        }

        if (ID != null) {
            jsonobject.put("id", ID);
        }

        if (!TextUtils.isEmpty(email)) {
            jsonobject.put("email", email);
        }
        // Posted without credentials in the query; the body fields alone go to the server.
        HttpUtils.getInstance().postJson(HOST + "user/google/login", jsonobject.toJSONString(), new HttpUtils.HttpCallback() {
            @Override
            public void onError(int responseCode, String responseMessage) {
                result.AfOnResult(60, responseCode, responseMessage, null, data);
            }

            @Override
            public void onSuccess(String responseString) {
                result.AfOnResult(60, 0, "", responseString, data);
            }
        });

    }

    /**
     * Builds the body with Gson's JsonObject rather than fastjson. The URL ends in a bare '?' with
     * no token. Both callbacks tolerate a null listener and always pass null as data, using
     * request code 105.
     */
    public void facebookBind(String accessToken, String gender, String avatar, String name, String id, final HttpResultListener result) {
        JsonObject params = new JsonObject();
        params.addProperty("access_token", accessToken);
        params.addProperty("gender", gender);
        params.addProperty("avatar", avatar);
        params.addProperty("name", name);
        params.addProperty("id", id);
        HttpUtils.getInstance().postJson(HOST + "user/facebook/bind?", params.toString(), new HttpUtils.HttpCallback() {
            @Override
            public void onError(int responseCode, String responseMessage) {
                if (result != null) {
                    result.AfOnResult(105, responseCode, responseMessage, null, null);
                }
            }

            @Override
            public void onSuccess(String responseString) {
                if (result != null) {
                    result.AfOnResult(105, 0, "", responseString, null);
                }
            }
        });
    }

    /**
     * Same shape as facebookBind, but it sends email instead of gender and reports with request
     * code 106. A null listener is skipped.
     */
    public void googleBind(String accessToken, String avatar, String name, String id, String email, final HttpResultListener result) {
        JsonObject params = new JsonObject();
        params.addProperty("access_token", accessToken);
        params.addProperty("avatar", avatar);
        params.addProperty("name", name);
        params.addProperty("id", id);
        params.addProperty("email", email);
        HttpUtils.getInstance().postJson(HOST + "user/google/bind?", params.toString(), new HttpUtils.HttpCallback() {
            @Override
            public void onError(int responseCode, String responseMessage) {
                if (result != null) {
                    result.AfOnResult(106, responseCode, responseMessage, null, null);
                }
            }

            @Override
            public void onSuccess(String responseString) {
                if (result != null) {
                    result.AfOnResult(106, 0, "", responseString, null);
                }
            }
        });
    }

    /**
     * Sends the literal empty JSON object "{}" as the body and no credentials. It reports with
     * request code 102 and skips a null listener.
     */
    public void visitorLogin(final HttpResultListener result) {
        HttpUtils.getInstance().postJson(HOST + "user/visitor/login", "{}", new HttpUtils.HttpCallback() {
            @Override
            public void onError(int responseCode, String responseMessage) {
                if (result != null) {
                    result.AfOnResult(102, responseCode, responseMessage, null, null);
                }
            }

            @Override
            public void onSuccess(String responseString) {
                if (result != null) {
                    result.AfOnResult(102, 0, "", responseString, null);
                }
            }
        });
    }

    /**
     * noSmsPage is serialized as a JSON boolean under the key "no_sms_code", and type as a number.
     * Replies use request code 82; the listener must be non-null.
     */
    public void phoneCheck(String phone, String pcc, int type, boolean noSmsPage, final HttpResultListener result) {
        JSONObject jsonobject = new JSONObject();
        jsonobject.put("phone", phone);
        jsonobject.put("pcc", pcc);
        jsonobject.put("type", type);
        jsonobject.put("no_sms_code", noSmsPage);
        HttpUtils.getInstance().postJson(HOST + "user/phone/account/check", jsonobject.toJSONString(), new HttpUtils.HttpCallback() {
            @Override
            public void onError(int responseCode, String responseMessage) {
                result.AfOnResult(82, responseCode, responseMessage, null, null);
            }

            @Override
            public void onSuccess(String responseString) {
                result.AfOnResult(82, 0, "", responseString, null);
            }
        });
    }

    /**
     * The password travels in the body together with a fixed is_secret value of 1, and the URL
     * carries no token. It reports with request code 57.
     */
    public void phoneLogin(String pcc, String phone, String password, final HttpResultListener result) {
        JSONObject jsonobject = new JSONObject();
        jsonobject.put("pcc", pcc);
        jsonobject.put("phone", phone);
        jsonobject.put("password", password);
        jsonobject.put("is_secret", 1);
        HttpUtils.getInstance().postJson(HOST + "user/phone/login", jsonobject.toJSONString(), new HttpUtils.HttpCallback() {
            @Override
            public void onError(int responseCode, String responseMessage) {
                result.AfOnResult(57, responseCode, responseMessage, null, null);
            }

            @Override
            public void onSuccess(String responseString) {
                result.AfOnResult(57, 0, "", responseString, null);
            }
        });
    }

    /**
     * sms_access_token is passed through exactly as given, alongside name, password and is_secret
     * = 1. It reports with request code 56.
     */
    public void phoneRegister(String name, String password, String sms_access_token, final HttpResultListener result) {
        JSONObject jsonobject = new JSONObject();
        jsonobject.put("name", name);
        jsonobject.put("password", password);
        jsonobject.put("sms_access_token", sms_access_token);
        jsonobject.put("is_secret", 1);
        HttpUtils.getInstance().postJson(HOST + "user/phone/register", jsonobject.toJSONString(), new HttpUtils.HttpCallback() {
            @Override
            public void onError(int responseCode, String responseMessage) {
                result.AfOnResult(56, responseCode, responseMessage, null, null);
            }

            @Override
            public void onSuccess(String responseString) {
                result.AfOnResult(56, 0, "", responseString, null);
            }
        });
    }

    /**
     * The body carries no phone number; sms_access_token alone ties the reset to an account. It
     * reports with request code 58.
     */
    public void phoneResetPassword(String password, String sms_access_token, final HttpResultListener result) {
        JSONObject jsonobject = new JSONObject();
        jsonobject.put("password", password);
        jsonobject.put("sms_access_token", sms_access_token);
        jsonobject.put("is_secret", 1);
        HttpUtils.getInstance().postJson(HOST + "user/password/reset", jsonobject.toJSONString(), new HttpUtils.HttpCallback() {
            @Override
            public void onError(int responseCode, String responseMessage) {
                result.AfOnResult(58, responseCode, responseMessage, null, null);
            }

            @Override
            public void onSuccess(String responseString) {
                result.AfOnResult(58, 0, "", responseString, null);
            }
        });
    }

    /**
     * The token is refreshed into the field and concatenated raw into the query. password and
     * is_secret are added only together, and only when password is non-empty, so a bind without a
     * password sends just sms_access_token. It reports with request code 59.
     */
    public void phoneBind(String password, String sms_access_token, final HttpResultListener result) {
        token = AccountManager.getInstance().getToken();
        JSONObject jsonobject = new JSONObject();
        jsonobject.put("sms_access_token", sms_access_token);
        if (!TextUtils.isEmpty(password)) {
            jsonobject.put("password", password);
            jsonobject.put("is_secret", 1);
        }
        HttpUtils.getInstance().postJson(HOST + "user/phone/bind?token=" + token, jsonobject.toJSONString(), new HttpUtils.HttpCallback() {
            @Override
            public void onError(int responseCode, String responseMessage) {
                result.AfOnResult(59, responseCode, responseMessage, null, null);
            }

            @Override
            public void onSuccess(String responseString) {
                result.AfOnResult(59, 0, "", responseString, null);
            }
        });
    }

    /**
     * bind_type is sent as a number and bind_info as a string. The listener is optional and gets
     * request code 103.
     */
    public void visitorCheck(int bindType, String bindInfo, final HttpResultListener result) {
        JsonObject params = new JsonObject();
        params.addProperty("bind_type", bindType);
        params.addProperty("bind_info", bindInfo);
        HttpUtils.getInstance().postJson(HOST + "user/visitor/check-bind", params.toString(), new HttpUtils.HttpCallback() {
            @Override
            public void onError(int responseCode, String responseMessage) {
                if (result != null) {
                    result.AfOnResult(103, responseCode, responseMessage, null, null);
                }
            }

            @Override
            public void onSuccess(String responseString) {
                if (result != null) {
                    result.AfOnResult(103, 0, "", responseString, null);
                }
            }
        });
    }

    /**
     * Besides the caller's fields, the body always carries a fixed "package" string. It reports
     * with request code 54.
     */
    public void getSMSCode(String pcc, String phone, int type, final HttpResultListener result) {
        JSONObject jsonobject = new JSONObject();
        jsonobject.put("pcc", pcc);
        jsonobject.put("phone", phone);
        jsonobject.put("type", type);
        jsonobject.put("package", "com.example.app");
        HttpUtils.getInstance().postJson(HOST + "user/sms/code/get", jsonobject.toJSONString(), new HttpUtils.HttpCallback() {
            @Override
            public void onError(int responseCode, String responseMessage) {
                result.AfOnResult(54, responseCode, responseMessage, null, null);
            }

            @Override
            public void onSuccess(String responseString) {
                result.AfOnResult(54, 0, "", responseString, null);
            }
        });
    }


    /**
     * type is sent as a number next to the code being checked. It reports with request code 55,
     * without a null check on the listener.
     */
    public void checkSMSCode(String pcc, String phone, String code, int type, final HttpResultListener result) {
        JSONObject jsonobject = new JSONObject();
        jsonobject.put("pcc", pcc);
        jsonobject.put("phone", phone);
        jsonobject.put("code", code);
        jsonobject.put("type", type);
        HttpUtils.getInstance().postJson(HOST + "user/sms/code/check", jsonobject.toJSONString(), new HttpUtils.HttpCallback() {
            @Override
            public void onError(int responseCode, String responseMessage) {
                result.AfOnResult(55, responseCode, responseMessage, null, null);
            }

            @Override
            public void onSuccess(String responseString) {
                result.AfOnResult(55, 0, "", responseString, null);
            }
        });
    }

    /**
     * The body has only the email field, and there are no credentials in the URL. It reports with
     * request code 77, which checkFileUpload also passes as its HttpUtils request id.
     */
    public void emailCheck(String email, final HttpResultListener result) {
        JSONObject jsonobject = new JSONObject();
        jsonobject.put("email", email);
        HttpUtils.getInstance().postJson(HOST + "user/email/account/check", jsonobject.toJSONString(), new HttpUtils.HttpCallback() {
            @Override
            public void onError(int responseCode, String responseMessage) {
                result.AfOnResult(77, responseCode, responseMessage, null, null);
            }

            @Override
            public void onSuccess(String responseString) {
                result.AfOnResult(77, 0, "", responseString, null);
            }
        });
    }

    /**
     * Same single-field body as emailCheck, reported under request code 80.
     */
    public void emailCode(String email, final HttpResultListener result) {
        JSONObject jsonobject = new JSONObject();
        jsonobject.put("email", email);
        HttpUtils.getInstance().postJson(HOST + "user/email/code/get", jsonobject.toJSONString(), new HttpUtils.HttpCallback() {
            @Override
            public void onError(int responseCode, String responseMessage) {
                result.AfOnResult(80, responseCode, responseMessage, null, null);
            }

            @Override
            public void onSuccess(String responseString) {
                result.AfOnResult(80, 0, "", responseString, null);
            }
        });
    }

    /**
     * Sends the email and the code to be verified, reporting under request code 86.
     */
    public void emailCheckCode(String email, String code, final HttpResultListener result) {
        JSONObject jsonobject = new JSONObject();
        jsonobject.put("email", email);
        jsonobject.put("code", code);
        HttpUtils.getInstance().postJson(HOST + "user/email/code/check", jsonobject.toJSONString(), new HttpUtils.HttpCallback() {
            @Override
            public void onError(int responseCode, String responseMessage) {
                result.AfOnResult(86, responseCode, responseMessage, null, null);
            }

            @Override
            public void onSuccess(String responseString) {
                result.AfOnResult(86, 0, "", responseString, null);
            }
        });
    }

    /**
     * Like phoneLogin, it adds is_secret = 1 next to the password. It reports with request code
     * 79.
     */
    public void emailLogin(String email, String password, final HttpResultListener result) {
        JSONObject jsonobject = new JSONObject();
        jsonobject.put("email", email);
        jsonobject.put("password", password);
        jsonobject.put("is_secret", 1);
        HttpUtils.getInstance().postJson(HOST + "user/email/login", jsonobject.toJSONString(), new HttpUtils.HttpCallback() {
            @Override
            public void onError(int responseCode, String responseMessage) {
                result.AfOnResult(79, responseCode, responseMessage, null, null);
            }

            @Override
            public void onSuccess(String responseString) {
                result.AfOnResult(79, 0, "", responseString, null);
            }
        });
    }

    /**
     * The name field is always sent as an empty string. The email_access_token given by the caller
     * goes alongside the email and password. It reports with request code 78.
     */
    public void emailRegister(String email, String password, String email_access_token, final HttpResultListener result) {
        JSONObject jsonobject = new JSONObject();
        jsonobject.put("email", email);
        jsonobject.put("password", password);
        jsonobject.put("name", "");
        jsonobject.put("email_access_token", email_access_token);
        jsonobject.put("is_secret", 1);
        HttpUtils.getInstance().postJson(HOST + "user/email/register", jsonobject.toJSONString(), new HttpUtils.HttpCallback() {
            @Override
            public void onError(int responseCode, String responseMessage) {
                result.AfOnResult(78, responseCode, responseMessage, null, null);
            }

            @Override
            public void onSuccess(String responseString) {
                result.AfOnResult(78, 0, "", responseString, null);
            }
        });
    }

    /**
     * Sends both the code and email_access_token, plus is_secret = 1. It reports with request code
     * 81.
     */
    public void emailResetPwd(String email, String password, String code, String email_access_token, final HttpResultListener result) {
        JSONObject jsonobject = new JSONObject();
        jsonobject.put("email", email);
        jsonobject.put("password", password);
        jsonobject.put("code", code);
        jsonobject.put("email_access_token", email_access_token);
        jsonobject.put("is_secret", 1);
        HttpUtils.getInstance().postJson(HOST + "user/email/password/reset", jsonobject.toJSONString(), new HttpUtils.HttpCallback() {
            @Override
            public void onError(int responseCode, String responseMessage) {
                result.AfOnResult(81, responseCode, responseMessage, null, null);
            }

            @Override
            public void onSuccess(String responseString) {
                result.AfOnResult(81, 0, "", responseString, null);
            }
        });
    }

    /**
     * Mirrors phoneBind, using a Gson body and a null-safe listener. password and is_secret are
     * added only when password is non-empty. The token is taken fresh and appended raw to the
     * query. It reports with request code 104.
     */
    public void emailBind(String password, String email_access_token, String email, final HttpResultListener result) {
        token = AccountManager.getInstance().getToken();
        JsonObject params = new JsonObject();
        params.addProperty("email", email);
        params.addProperty("email_access_token", email_access_token);
        if (!TextUtils.isEmpty(password)) {
            params.addProperty("password", password);
            params.addProperty("is_secret", 1);
        }
        HttpUtils.getInstance().postJson(HOST + "user/email/bind?token=" + token, params.toString(), new HttpUtils.HttpCallback() {
            @Override
            public void onError(int responseCode, String responseMessage) {
                if (result != null) {
                    result.AfOnResult(104, responseCode, responseMessage, null, null);
                }
            }

            @Override
            public void onSuccess(String responseString) {
                if (result != null) {
                    result.AfOnResult(104, 0, "", responseString, null);
                }
            }
        });
    }

    /**
     * reqType goes in the body and also comes back as the data argument in both callbacks, so the
     * listener can tell which action this reply belongs to. On success the message is "ok" rather
     * than the empty string the other methods use. The request code is 110.
     */
    public void likeOrUnLikeV2(String creationId, int reqType, final HttpResultListener result) {
        JsonObject params = new JsonObject();
        params.addProperty("creation_id", creationId);
        params.addProperty("req_type", reqType);
        HttpUtils.getInstance().postJson(HOST + "play/creation/like",
                params.toString(), new HttpUtils.HttpCallback<String>() {
                    @Override
                    public void onError(int responseCode, String responseMessage) {
                        if (result != null) {
                            result.AfOnResult(110, responseCode, responseMessage, null, reqType);
                        }
                    }

                    @Override
                    public void onSuccess(String responseString) {
                        if (result != null) {
                            result.AfOnResult(110, 0, "ok", responseString, reqType);
                        }
                    }
                });
    }

    /**
     * A GET whose query holds token, userId and creation_id, all concatenated unencoded. The value
     * 111 serves both as the HttpUtils request id and as the listener's request code.
     */
    public void dislikeV2(String creationId, final HttpResultListener result) {
        token = AccountManager.getInstance().getToken();
        String userId = AccountManager.getInstance().getUserId();
        String url = HOST + "play/creation/dislike?" + "token=" + token + "&userId=" + userId
                + "&creation_id=" + creationId;
        HttpUtils.getInstance().get(url, 111, new HttpUtils.HttpCallback<String>() {
            @Override
            public void onError(int responseCode, String responseMessage) {
                if (result != null) {
                    result.AfOnResult(111, responseCode, responseMessage, null, null);
                }
            }

            @Override
            public void onSuccess(String responseString) {
                if (result != null) {
                    result.AfOnResult(111, 0, "", responseString, null);
                }
            }
        });
    }

    /**
     * The caller's HttpCallback receives the raw reply directly. The token and user id go both to
     * the fields and to the body or query.
     */
    public void editProfile(String avatarUrl, String name, String sex, String birth, String signature, String vstatusID, final HttpUtils.HttpCallback callback) {

        token = AccountManager.getInstance().getToken();
        Userid = AccountManager.getInstance().getUserId();
        String accountID = AccountManager.getInstance().getUserInfo().getId();
        JSONObject jsonobject = new JSONObject();
        // setJson skips null or empty arguments, so each profile field passed as "" or null is
        // simply absent from the body.
        setJson(jsonobject, "avatarUrl", avatarUrl);
        setJson(jsonobject, "name", name);
        setJson(jsonobject, "sex", sex);
        setJson(jsonobject, "birthday", birth);
        setJson(jsonobject, "userBio", signature);
        setJson(jsonobject, "userVstatusId", vstatusID);
        // The account id from getUserInfo() is sent as a number. If it does not parse as a long,
        // e.g. "abc", the error is logged and userShortId is omitted while the request still goes
        // out.
        if (!TextUtils.isEmpty(accountID)) {
            try {
                jsonobject.put("userShortId", Long.parseLong(accountID));
            } catch (NumberFormatException e) {
                Logger2.error(TAG, "editProfile: " + e);
            }
        }
        setJson(jsonobject, "userId", Userid);
        HttpUtils.getInstance().postJson(HOST + "user/profile/update?" + "token=" + token, jsonobject.toJSONString(), callback);
    }


    /**
     * Shared by editProfile to build sparse bodies: a key is written only when its value is
     * non-empty.
     */
    public void setJson(JSONObject jsonobject, String key, String value) {
        if (!TextUtils.isEmpty(value)) {
            jsonobject.put(key, value);
        }
    }

    /**
     * creationID is sent as the whole request body, not wrapped in an object. likeType becomes the
     * request code reported back. The call goes through the overload chain with mode 0, timeout 0
     * and reqFlag 0.
     */
    public void LikeorUnLikeorView(String creationID, int likeType, final Object data, final HttpResultListener result) {
        token = AccountManager.getInstance().getToken();
        Userid = AccountManager.getInstance().getUserId();
        postJson(HOST + "vshow/videos/like?" + "token=" + token + "&userId=" + Userid, creationID, data, result, likeType);
    }

    /**
     * Adds timeout 0 and forwards to the mode-aware overload, which in turn sets reqFlag to 0.
     */
    private void postJson(String url, String jsonString, final Object data, final int mode, final HttpResultListener result, int method) {
        postJson(url, jsonString, data, mode, result, method, 0);
    }

    /**
     * Adds timeout 0. The next overload adds reqFlag 0, which ends at the seven-argument postJson
     * that always posts with mode 0.
     */
    private void postJson(String url, String jsonString, Object data, HttpResultListener result, int method) {
        postJson(url, jsonString, data, result, method, 0);
    }

    /**
     * Adds reqFlag 0 and reaches the terminal overload without a mode argument.
     */
    private void postJson(String url, String jsonString, Object data, HttpResultListener result, int method, int timeout) {
        postJson(url, jsonString, data, result, method, timeout, 0);
    }

    /**
     * Adds reqFlag 0 and reaches the eight-argument overload, which passes mode through to
     * HttpUtils.
     */
    private void postJson(String url, String jsonString,
                          final Object data, final int mode,
                          final HttpResultListener result,
                          final int method, final int timeout) {
        postJson(url, jsonString, data, mode, result, method, timeout, 0);
    }

    /**
     * The caller supplies the JSON body. The request goes out with mode 3 and reports with request
     * code 8, echoing data.
     */
    public void checkIsFollow(String jsonString, final Object data, final HttpResultListener result) {
        token = AccountManager.getInstance().getToken();
        Userid = AccountManager.getInstance().getUserId();
        postJson(HOST + "play/check-follow?" + "token=" + token + "&userId=" + Userid, jsonString, data, 3, result, 8);
    }

    /**
     * Same as checkIsFollow but on the check-like path, reporting with request code 9.
     */
    public void checkIsLike(String jsonString, final Object data, final HttpResultListener result) {
        token = AccountManager.getInstance().getToken();
        Userid = AccountManager.getInstance().getUserId();
        postJson(HOST + "play/check-like?" + "token=" + token + "&userId=" + Userid, jsonString, data, 3, result, 9);
    }

    /**
     * Defaults reqFlag to 0, so the HttpCallback constructor receives false.
     */
    public void Follow(String jsonString, final Object data, HttpResultListener result) {
        Follow(jsonString, data, result, 0);
    }

    /**
     * The listener's cancel flag is cleared before the request. The URL comes from getServiceUrl,
     * which reads the token and user id from AccountManager again, so the fields refreshed here
     * are not what goes into the query. Replies use request code 4. A reqFlag of exactly 1 turns
     * into true for the HttpCallback constructor; any other value gives false.
     */
    public void Follow(String jsonString, final Object data, final HttpResultListener result, int reqFlag) {
        token = AccountManager.getInstance().getToken();
        Userid = AccountManager.getInstance().getUserId();

        cancelEnable(result);
        postJson(getServiceUrl("user/follow"), jsonString,
                data, result, 4, 0, reqFlag);
    }

    public void addMusicCollect(String musicId, int type, final HttpResultListener result) {
    }


    /**
     * method chooses the endpoint: 13 lists the user's videos and 14 the user's liked videos. Any
     * other value sends nothing and never calls either callback. userid is the profile being
     * viewed, while the Userid field is the logged-in user.
     */
    public void AfGetPersonVideoList(long timestamp, final String userid, int method, final DataCallback<VideosResponse> dataCallback, final ErrorCallback errorCallback) {

        token = AccountManager.getInstance().getToken();
        Userid = AccountManager.getInstance().getUserId();
        String url;
        if (method == 13) {
            // For the videos list, an empty token is read once more. If it is still empty the
            // method returns without a request and without calling either callback.
            if (TextUtils.isEmpty(token)) {
                token = AccountManager.getInstance().getToken();
                if (TextUtils.isEmpty(token)) {
                    return;
                }
            }

            url = HOST + "lannetro/video/v3/users/videos?" + "token=" +
                    token + "&timestamp=" + timestamp + "&userId=" + Userid + "&otherid=" + userid;

            HttpUtils.getInstance().get(url, 13, new HttpUtils.HttpCallback<VideosResponse>(dataCallback, errorCallback) {
                @Override
                public VideosResponse parseResponse(String responseString) {
                    // AccountManager.isSelf decides the parser: the logged-in user's own profile
                    // uses fromJsonForMyself, and any other profile uses fromJson.
                    return !AccountManager.isSelf(userid) ? VideosResponse.fromJson(responseString)
                            : VideosResponse.fromJsonForMyself(responseString);
                }
            });

        } else if (method == 14) {

            // The likes list re-reads an empty token but, unlike the videos branch, still sends
            // the request when the token stays empty.
            if (TextUtils.isEmpty(token)) {
                token = AccountManager.getInstance().getToken();
            }

            url = HOST + "lannetro/video/v3/users/likes?" + "token=" +
                    token + "&timestamp=" + timestamp + "&userId=" + Userid + "&otherid=" + userid;

            HttpUtils.getInstance().get(url, 14, new HttpUtils.HttpCallback<VideosResponse>(dataCallback, errorCallback) {
                @Override
                public VideosResponse parseResponse(String responseString) {
                    return VideosResponse.fromJson(responseString);
                }
            });
        }


    }


    /**
     * Sends the timestamp cursor and otherid only, with no token or userId. It always parses with
     * VideosResponse.fromJson and uses request id 13.
     */
    public void AfGetPersonVideoListbyid(long timestamp, String userid, final DataCallback<VideosResponse> dataCallback, final ErrorCallback errorCallback) {

        String url = HOST + "lannetro/video/v3/users/videos?" + "timestamp=" + timestamp + "&otherid=" + userid;
        HttpUtils.getInstance().get(url, 13, new HttpUtils.HttpCallback<VideosResponse>(dataCallback, errorCallback) {
            @Override
            public VideosResponse parseResponse(String responseString) {
                return VideosResponse.fromJson(responseString);
            }
        });

    }


    /**
     * The caller supplies the JSON body. It reports with request code 18, echoing data, without a
     * null check on the listener.
     */
    public void FollowList(String jsonString, final Object data, final HttpResultListener result) {
        token = AccountManager.getInstance().getToken();
        Userid = AccountManager.getInstance().getUserId();
        HttpUtils.getInstance().postJson(HOST + "vshow/user/followlist?" + "token=" + token + "&userId=" + Userid, jsonString,
                new HttpUtils.HttpCallback() {
                    @Override
                    public void onError(int responseCode, String responseMessage) {
                        result.AfOnResult(18, responseCode, responseMessage, null, data);
                    }

                    @Override
                    public void onSuccess(String responseString) {
                        result.AfOnResult(18, 0, "", responseString, data);
                    }
                });
    }

    /**
     * The delete request is always sent. The listener is notified only when method is 20, so any
     * other value performs the delete with no callback.
     */
    public void DeleteVideo(String jsonString, int method, final Object data, final HttpResultListener result) {
        token = AccountManager.getInstance().getToken();
        Userid = AccountManager.getInstance().getUserId();
        final String url = HOST + "play/creation/delete?" + "token=" + token + "&userId=" + Userid;

        HttpUtils.getInstance().postJson(url, jsonString, new HttpUtils.HttpCallback() {
            @Override
            public void onError(int responseCode, String responseMessage) {
                if (method == 20) {
                    result.AfOnResult(20, responseCode, responseMessage, null, data);
                }
            }

            @Override
            public void onSuccess(String responseString) {
                if (method == 20) {
                    result.AfOnResult(20, 0, "", responseString, data);
                }
            }
        });
    }

    /**
     * key is URL-encoded for the query; if encoding failed, the raw key would be used. Both
     * callbacks build a fresh SearchParams from the original unencoded key and paging values, so
     * the listener can match the reply to its query. It uses request code 50.
     */
    public void searchList(String key, final int index, int pagesize, long pageIndex, final HttpResultListener result) {
        String encodeQuery = key;

        try {
            encodeQuery = URLEncoder.encode(key, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        String url = HOST + "vms/search/search-keyword?" + "query=" + encodeQuery
                + "&dataType=" + index + "&pageSize=" + pagesize + "&pageIndex=" + pageIndex;
        HttpUtils.getInstance().get(url, 50, new HttpUtils.HttpCallback() {
            @Override
            public void onError(int responseCode, String responseMessage) {
                result.AfOnResult(50, responseCode, responseMessage, null,
                        new SearchParams(key, index, pagesize, pageIndex));
            }

            @Override
            public void onSuccess(String responseString) {
                result.AfOnResult(50, 0, "", responseString,
                        new SearchParams(key, index, pagesize, pageIndex));
            }
        });

    }

    /**
     * A plain GET with no credentials or parameters, reported under request code 21.
     */
    public void getShareUrl(final HttpResultListener result) {

        HttpUtils.getInstance().get(HOST + "play/creation/share-server/get", 21,
                new HttpUtils.HttpCallback() {
                    @Override
                    public void onError(int responseCode, String responseMessage) {
                        result.AfOnResult(21, responseCode, responseMessage, null, null);
                    }

                    @Override
                    public void onSuccess(String responseString) {
                        result.AfOnResult(21, 0, "", responseString, null);
                    }
                });
    }

    /**
     * The builder adds only the token query. The body holds the two integers as JSON. The
     * ErrorCallback is null, so failures go nowhere. The debug log prints the body, not the URL.
     */
    public void reportActivityEvent(final int event_type, final int activity_type,
                                    DataCallback<BaseResponse> dataCallback) {
        Uri.Builder urlBuilder = getServiceUrlBuilder("lannetro/operate/activity/report/event", HOST);
        Map<String, Object> data = new HashMap<>();
        data.put("activity_type", activity_type);
        data.put("event_type", event_type);
        Logger2.debug(TAG, "click :  " + JsonUtils.toJsonString(data));
        HttpUtils.getInstance().postJson(
                urlBuilder.toString(), JsonUtils.toJsonString(data), new HttpUtils.BaseResponseCallback(dataCallback, null));
    }

    /**
     * event_type is always 1 and click_id is the only variable field. As in reportActivityEvent,
     * no ErrorCallback is supplied.
     */
    public void sendThirdAppClickAction(String click_id, DataCallback<BaseResponse> dataCallback) {
        Uri.Builder urlBuilder = getServiceUrlBuilder("lannetro/advert/report/event", HOST);
        Map<String, Object> data = new HashMap<>();
        data.put("click_id", click_id);
        data.put("event_type", 1);
        Logger2.debug(TAG, "click :  " + JsonUtils.toJsonString(data));
        HttpUtils.getInstance().postJson(urlBuilder.toString(),
                JsonUtils.toJsonString(data), new HttpUtils.BaseResponseCallback(dataCallback, null));
    }

    /**
     * HttpUtils.DataCallback is given the target class, so OperationActivityInfo is parsed from
     * the reply. The returned handle lets the caller cancel the request. The request id is 69.
     */
    public RequestHandle getOperationActivity(DataCallback<OperationActivityInfo> dataCallback,
                                        ErrorCallback errorCallback) {

        Uri.Builder urlBuilder = getServiceUrlBuilder("lannetro/operate/activity/common/config", HOST);
        return HttpUtils.getInstance().get(urlBuilder.toString(), 69,
                new HttpUtils.DataCallback<OperationActivityInfo>(OperationActivityInfo.class, dataCallback,
                        errorCallback));
    }

    /**
     * task_type is always added and share_id only when non-empty. Both are percent-encoded by the
     * builder. HttpCallback(result, 37) reports to the listener with request code 37, and the
     * handle is returned to the caller.
     */
    public RequestHandle addLotteryOpportunity(int taskType, String shareId, final HttpResultListener result) {
        Uri.Builder urlBuilder = getServiceUrlBuilder("lannetro/operate/activity/reward/getchance", HOST);
        urlBuilder.appendQueryParameter("task_type", String.valueOf(taskType));
        if (!TextUtils.isEmpty(shareId)) {
            urlBuilder.appendQueryParameter("share_id", shareId);
        }
        return HttpUtils.getInstance().get(urlBuilder.toString(), 37,
                new HttpUtils.HttpCallback(result, 37));
    }

    /**
     * 获取抽奖信息
     */
    public RequestHandle getLotteryInfo(final HttpResultListener result) {
        // Only the token query is added. It reports through HttpCallback(result, 36) and returns
        // the handle.
        Uri.Builder urlBuilder = getServiceUrlBuilder("lannetro/operate/activity/reward/config", HOST);
        return HttpUtils.getInstance().get(urlBuilder.toString(), 36,
                new HttpUtils.HttpCallback(result, 36));
    }

    /**
     * The caller supplies the comment body. It reports with request code 23; the listener must be
     * non-null.
     */
    public void postCommet(String jsonString, final HttpResultListener result) {
        token = AccountManager.getInstance().getToken();
        Userid = AccountManager.getInstance().getUserId();
        HttpUtils.getInstance().postJson(HOST + "play/creation/comment?" + "token=" + token + "&userId=" + Userid, jsonString,
                new HttpUtils.HttpCallback() {
                    @Override
                    public void onError(int responseCode, String responseMessage) {
                        result.AfOnResult(23, responseCode, responseMessage, null, null);
                    }

                    @Override
                    public void onSuccess(String responseString) {
                        result.AfOnResult(23, 0, "", responseString, null);

                    }
                });
    }

    /**
     * Same pattern as postCommet on the like-comment path, with request code 62.
     */
    public void postCommetLike(final String jsonString, final HttpResultListener result) {
        token = AccountManager.getInstance().getToken();
        Userid = AccountManager.getInstance().getUserId();
        HttpUtils.getInstance().postJson(HOST + "play/creation/like-comment?" + "token=" + token + "&userId=" + Userid, jsonString,
                new HttpUtils.HttpCallback() {
                    @Override
                    public void onError(int responseCode, String responseMessage) {
                        result.AfOnResult(62, responseCode, responseMessage, null, null);
                    }

                    @Override
                    public void onSuccess(String responseString) {
                        result.AfOnResult(62, 0, "", responseString, null);

                    }
                });
    }

    /**
     * The token and comment_id go into the GET query, and comment_id comes back as data in both
     * callbacks so the listener knows which comment the reply concerns. The request code is 83.
     */
    public void deleteComment(final String comment_id, final HttpResultListener result) {
        token = AccountManager.getInstance().getToken();
        final String url = HOST + "play/creation/delete-comment?" + "token=" + token;

        HttpUtils.getInstance().get(url + "&comment_id=" + comment_id, 83, new HttpUtils.HttpCallback() {
            @Override
            public void onError(int responseCode, String responseMessage) {
                result.AfOnResult(83, responseCode, responseMessage, null, comment_id);
            }

            @Override
            public void onSuccess(String responseString) {
                result.AfOnResult(83, 0, "", responseString, comment_id);
            }
        });
    }

    /**
     * parent_id, page_size and start_time are always appended, and a null parent_id is
     * concatenated as the text "null". comment_id is added only when non-empty. The request goes
     * through the private get helper with request code 22 and no caching.
     */
    public void getCommetList(String creation_id, String parent_id, String comment_id, int page_size, long start_time, HttpResultListener result) {
        String url = HOST + "play/creation/list-comment?" + "creation_id=" + creation_id
                + "&parent_id=" + parent_id + "&page_size="
                + page_size + "&start_time=" + start_time;
        if (!TextUtils.isEmpty(comment_id)) {
            url += ("&comment_id=" + comment_id);
        }
        get(url, result, 22);
    }

    /**
     * The default form disables caching.
     */
    private void get(String url, HttpResultListener result, int event) {
        get(url, result, event, false);
    }

    /**
     * getForCache sends the request with the given cache flag. HttpCallback(result, event) reports
     * under the event code.
     */
    private void get(String url, HttpResultListener result, int event, boolean cache) {
        final RequestHandle requestHandle = HttpUtils.getInstance().getForCache(url,
                new HttpUtils.HttpCallback(result, event), cache);
        // The handle is handed over only to a cancel listener whose flag is still enabled, so a
        // listener that cancelEnable has cleared never receives it.
        if (result instanceof AfHttpResultCancelListener) {
            AfHttpResultCancelListener listener = (AfHttpResultCancelListener) result;
            if (listener.isCancelEnable()) {
                listener.setResult(requestHandle);
            }
        }
    }

    /**
     * No credentials; mv_id is concatenated unencoded. It reports with request code 75.
     */
    public void mvDetail(String mvid, final HttpResultListener result) {
        String url = HOST + "create/mv-detail/get?" + "mv_id=" + mvid;
        HttpUtils.getInstance().get(url, 75, new HttpUtils.HttpCallback() {
            @Override
            public void onError(int responseCode, String responseMessage) {
                result.AfOnResult(75, responseCode, responseMessage, null, null);
            }

            @Override
            public void onSuccess(String responseString) {
                result.AfOnResult(75, 0, "", responseString, null);
            }
        });
    }

    /**
     * A single multipart upload of the video, the cover image and an optional audio file. The
     * metadata and an MD5 signature all travel in the query string. The caller's HttpCallback
     * receives the raw reply.
     */
    @Deprecated
    public void uploadVideo(AfUploadVideoInfo info, final HttpUtils.HttpCallback listener) {
        long ts;
        int videoWidth;
        int videoHeight;
        String videoTitle;
        long videoDuraion;
        File choose_audio = null;

        File file = new File(info.videoFile);
        File filepic = new File(info.picFile);

        videoTitle = info.title;
        videoWidth = info.width;
        videoHeight = info.height;
        videoDuraion = info.time;
        ts = System.currentTimeMillis();
        String encodeTitle = "";
        // Only the title is URL-encoded before it goes into the query. The signature below hashes
        // the raw title, so the server must decode before it verifies.
        if (!TextUtils.isEmpty(videoTitle)) {
            encodeTitle = encodeStringUrl(videoTitle);
        }
        token = AccountManager.getInstance().getToken();
        Userid = AccountManager.getInstance().getUserId();
        String md5 = getFileMD5(file);
        String _md5str;
        if (!TextUtils.isEmpty(videoTitle)) {
            // The signature hashes the values joined in a fixed order: token, ts, file MD5, title,
            // height, width, duration, userId. For example, token "T", ts 1000, md5 "M", no title,
            // height 1280, width 720, duration 15000 and userId "U" hash the string
            // "T1000M128072015000U".
            _md5str = getStringMD5(token + ts + md5 + videoTitle + videoHeight + videoWidth + videoDuraion + Userid);
        } else {
            _md5str = getStringMD5(token + ts + md5 + videoHeight + videoWidth + videoDuraion + Userid);
        }

        String ext = "?ts=" + ts + "&fileMd5=" + md5
                + "&token=" + token + "&userId=" + Userid + "&sign=" + _md5str
                + "&videoTitle=" + encodeTitle + "&videoHeight=" + videoHeight + "&videoWidth=" + videoWidth + "&videoDuration=" + videoDuraion;

        // The following optional values are appended only when present and are not URL-encoded,
        // unlike the title.
        if (!TextUtils.isEmpty(info.tag)) {
            ext += "&activityID=" + info.tag;
        }

        if (!TextUtils.isEmpty(info.choose_flag)) {
            ext += "&activityIconItemID=" + info.choose_flag;
        }

        // A catalog music_id takes precedence. Otherwise a local audio file is attached only if it
        // exists on disk, and its title gets the user's display name appended. In both cases
        // musicDuration is the fixed value 15000.
        if (!TextUtils.isEmpty(info.music_id)) {
            ext += "&musicId=" + info.music_id;
            ext += "&musicTitle=" + info.music_title;
            ext += "&musicDuration=" + 15000;
        } else if (!TextUtils.isEmpty(info.choose_audio)) {
            choose_audio = new File(info.choose_audio);
            if (choose_audio.exists()) {
                String musicAuthor = AccountManager.getInstance().getUserInfo().getName();
                ext += "&musicTitle=" + info.music_title + musicAuthor;
                ext += "&musicDuration=" + 15000;
            } else {
                // A missing local audio file is reset to null, so the upload then sends only the
                // video and cover.
                choose_audio = null;
            }
        }
        if (!TextUtils.isEmpty(info.duetVideoId)) {
            ext += "&duetVideoId=" + info.duetVideoId;
        }
        if (!TextUtils.isEmpty(info.getUploadId())) {
            ext += "&clientVideoUniqueId=" + info.getUploadId();
        }
        if (!TextUtils.isEmpty(info.getMvId())) {
            ext += "&mvId=" + info.getMvId();
        }

        String stickerId = info.getStickerId();
        if (!TextUtils.isEmpty(stickerId)) {
            ext += "&chartletId=" + stickerId;
        }

        // Holds the full query, including the token and signature.
        final String URL = HOST + "vshow/v3/upload/imgAndVideo" + ext;

        // the query carries the token and signature, so only the endpoint is logged
        Log.w("HttpUtils", "video upload url:=" + HOST + "vshow/v3/upload/imgAndVideo");

        // choose_audio is null unless a local audio file was found, and the upload call receives
        // it either way.
        HttpUtils.getInstance().upload(URL, file, filepic, choose_audio, listener);
    }


    /**
     * Uses a local copy of the token rather than the field. type is passed through to
     * HttpUtils.uploadImage unchanged.
     */
    public void uploadImage(File file, int type, HttpUtils.HttpCallback listener) {

        String token = AccountManager.getInstance().getToken();
        String url = HOST + "create/file/upload?" + "token=" + token;

        HttpUtils.getInstance().uploadImage(url, file, type, listener);
    }

    /**
     * The token is refreshed and music_id appended raw. Both outcomes are reported with request
     * code 89 and also logged at debug level.
     */
    public void bookMusic(String media_id, final HttpResultListener result) {
        token = AccountManager.getInstance().getToken();
        final String url = HOST + "lannetro/video/music/subscribe?" + "token=" + token;

        HttpUtils.getInstance().get(url + "&music_id=" + media_id, 89,
                new HttpUtils.HttpCallback() {
                    @Override
                    public void onError(int responseCode, String responseMessage) {

                        result.AfOnResult(89, responseCode, responseMessage, null, null);

                        Logger2.debug(TAG, "call fail" + responseCode + responseMessage);

                    }

                    @Override
                    public void onSuccess(String responseString) {

                        result.AfOnResult(89, 0, "", responseString, null);

                        Logger2.debug(TAG, "response: " + responseString);

                    }
                });

    }

    /**
     * getServiceUrl already ends with the token and userId, so the profile id is added with '&'.
     * The reply is parsed to a Long, and the request id is 0.
     */
    public void getUserReceiveLikes(String other_id, final DataCallback<Long> dataCallback,
                                    final ErrorCallback errorCallback) {

        String path = "user/receivelikes/get";
        String ext = "&user_id=" + other_id;
        String urlStr = getServiceUrl(path) + ext;

        HttpUtils.getInstance().get(urlStr, 0,
                new HttpUtils.DataCallback<Long>(Long.class, dataCallback, errorCallback));
    }

    /**
     * With an empty otherid the query has no otherid parameter, so the request asks about the
     * logged-in user. Otherwise it asks about otherid. The reply is parsed into AfListNumInfo,
     * with request id 12.
     */
    public void getPersonListNum(String otherid, final DataCallback<AfListNumInfo> dataCallback,
                                 final ErrorCallback errorCallback) {

        token = AccountManager.getInstance().getToken();
        Userid = AccountManager.getInstance().getUserId();
        String url;
        if (TextUtils.isEmpty(otherid)) {
            url = HOST + "user/self-info/get?" + "token=" +
                    token + "&userId=" + Userid;
        } else {
            url = HOST + "user/self-info/get?" + "token=" +
                    token + "&userId=" + Userid + "&otherid=" + otherid;
        }

        HttpUtils.getInstance().get(url, 12,
                new HttpUtils.DataCallback<AfListNumInfo>(AfListNumInfo.class, dataCallback, errorCallback));
    }

    /**
     * The credential fields are refreshed, but the URL carries only user_id. The same
     * AfListNumInfo parser and request id 12 are used.
     */
    public void getPersonListNumbyid(String otherid, final DataCallback<AfListNumInfo> dataCallback,
                                     final ErrorCallback errorCallback) {

        token = AccountManager.getInstance().getToken();
        Userid = AccountManager.getInstance().getUserId();
        String url;

        url = HOST + "user/user-info/get?" + "user_id=" + otherid;
        HttpUtils.getInstance().get(url, 12,
                new HttpUtils.DataCallback<AfListNumInfo>(AfListNumInfo.class, dataCallback, errorCallback));

    }

    /**
     * method 15 requests the following list and 16 the follower list. Any other value sends
     * nothing and never calls the listener. Both branches re-read an empty token once and send the
     * request even if it stays empty. Replies echo data with request code 15 or 16.
     */
    public void AfGetPersonFollowList(long timestamp, String userid, int method, final Object data,
                                      final HttpResultListener result) {

        token = AccountManager.getInstance().getToken();
        Userid = AccountManager.getInstance().getUserId();
        String url;
        if (method == 15) {
            if (TextUtils.isEmpty(token)) {
                token = AccountManager.getInstance().getToken();
            }
            url = HOST + "user/following-list/get?" + "token=" +
                    token + "&timestamp=" + timestamp + "&userId=" + Userid + "&otherid=" + userid;

            HttpUtils.getInstance().get(url, 15, new HttpUtils.HttpCallback() {
                @Override
                public void onError(int responseCode, String responseMessage) {
                    result.AfOnResult(15, responseCode, responseMessage, null, data);
                }

                @Override
                public void onSuccess(String responseString) {
                    result.AfOnResult(15, 0, "", responseString, data);
                }
            });

        } else if (method == 16) {
            if (TextUtils.isEmpty(token)) {
                token = AccountManager.getInstance().getToken();
            }
            url = HOST + "user/follower-list/get?" + "token=" +
                    token + "&timestamp=" + timestamp + "&userId=" + Userid + "&otherid=" + userid;
            HttpUtils.getInstance().get(url, 16, new HttpUtils.HttpCallback() {
                @Override
                public void onError(int responseCode, String responseMessage) {
                    result.AfOnResult(16, responseCode, responseMessage, null, data);

                }

                @Override
                public void onSuccess(String responseString) {
                    result.AfOnResult(16, 0, "", responseString, data);
                }
            });


        }


    }

    public void getPermanentNotification(long timestamp, final DataCallback<String> dataCallback,
                                         final ErrorCallback errorCallback) {


    }


    public void getRecommendUsersLite(String creationId, final DataCallback<List<AfUserInfo>> dataCallback,
                                      final ErrorCallback errorCallback) {

    }

    /**
     * Uses the credentialed service URL. ListDataCallback parses the reply into a list of
     * AfUserInfo, with request id 63.
     */
    public void getRecommendUsers(boolean isRecommend, final DataCallback<List<AfUserInfo>> dataCallback,
                                  final ErrorCallback errorCallback) {
        String urlStr = getServiceUrl("lannetro/recommend/v2/following");

        HttpUtils.getInstance().get(urlStr, 63,
                new HttpUtils.ListDataCallback<AfUserInfo>(AfUserInfo.class, dataCallback, errorCallback));
    }

    /**
     * No credentials in the query. pinned is sent as given. Request code 95 is also the HttpUtils
     * request id used by getDuetListByUser.
     */
    public void videoSwitchPin(String video_id, int pinned, HttpResultListener result) {
        String url = HOST + "vms/user-profile/creation/switch-video-pin" + "?video_id=" + video_id
                + "&pinned=" + pinned;
        HttpUtils.getInstance().get(url, 95, new HttpUtils.HttpCallback(result,
                95));
    }

    /**
     * A POST whose JSON body holds the timestamp cursor and user_id, with only the token in the
     * query. The reply is parsed with UserProfileResponse.fromJson.
     */
    public void getUserLikeVideos(long timestamp, String userId, final DataCallback<UserProfileResponse> dataCallback,
                                  final ErrorCallback errorCallback) {
        token = AccountManager.getInstance().getToken();

        JsonObject jsonParams = new JsonObject();
        jsonParams.addProperty("timestamp", timestamp);
        jsonParams.addProperty("user_id", userId);

        String url = HOST + "vms/user-profile/list-like?" + "token=" + token;
        HttpUtils.getInstance().postJson(url, jsonParams.toString(),
                new HttpUtils.HttpCallback<UserProfileResponse>(dataCallback, errorCallback) {
                    @Override
                    protected UserProfileResponse parseResponse(String responseString) {
                        return UserProfileResponse.fromJson(responseString);
                    }
                });
    }

    /**
     * Identical to getUserLikeVideos except for the list-creation path.
     */
    public void getUserProfileVideos(long timestamp, String userId, final DataCallback<UserProfileResponse> dataCallback,
                                     final ErrorCallback errorCallback) {
        token = AccountManager.getInstance().getToken();
        JsonObject jsonParams = new JsonObject();
        jsonParams.addProperty("timestamp", timestamp);
        jsonParams.addProperty("user_id", userId);

        String url = HOST + "vms/user-profile/list-creation?" + "token=" + token;
        HttpUtils.getInstance().postJson(url, jsonParams.toString(),
                new HttpUtils.HttpCallback<UserProfileResponse>(dataCallback, errorCallback) {
                    @Override
                    protected UserProfileResponse parseResponse(String responseString) {
                        return UserProfileResponse.fromJson(responseString);
                    }
                });
    }

    /**
     * No parameters or credentials. The reply is parsed into a list of AfBannerInfo, with request
     * id 42.
     */
    public void getBannerList(DataCallback<List<AfBannerInfo>> dataCallback,
                              ErrorCallback errorCallback) {
        String url = HOST + "lannetro/banner/v2/getlist";
        HttpUtils.getInstance().get(url, 42,
                new HttpUtils.ListDataCallback<AfBannerInfo>(AfBannerInfo.class, dataCallback, errorCallback));
    }

    public void getCollectList(int page_id, DataCallback<List<AfCollectInfo>> dataCallback,
                               ErrorCallback errorCallback) {
        String url = HOST + "lannetro/video/v2/aggs/aggslist?page_id=" + page_id;
        HttpUtils.getInstance().get(url, 49,
                new HttpUtils.HttpCallback<List<AfCollectInfo>>(dataCallback, errorCallback) {
                    @Override
                    public List<AfCollectInfo> parseResponse(String responseString) {
                        // An unparseable body gives an empty list rather than null.
                        List<AfCollectInfo> collectInfoList = new ArrayList<>();
                        JsonObject json = JsonUtils.parseJsonObject(responseString);
                        if (json == null) {
                            return collectInfoList;
                        }

                        // Any exception, such as a missing or non-array "data" field or a bad
                        // item, stops the loop quietly. The caller then gets only the items parsed
                        // before that point, for example two of five.
                        try {
                            for (JsonElement item : json.getAsJsonArray("data")) {
                                collectInfoList.add(AfCollectInfo.parseFromJson(item));
                            }
                        } catch (Exception ignore) {
                        }
                        return collectInfoList;
                    }
                });
    }

    public void getMusicCollectDetial(String musicId, DataCallback<AfMusicColletInfo> dataCallback,
                               ErrorCallback errorCallback) {
        // music_id is concatenated unencoded into the query, and the request id is 45.
        String url = HOST + "lannetro/video/music/detail?music_id=" + musicId;
        HttpUtils.getInstance().get(url, 45,
                new HttpUtils.HttpCallback<AfMusicColletInfo>(dataCallback, errorCallback) {
                    @Override
                    public AfMusicColletInfo parseResponse(String responseString) {
                        JsonObject json = JsonUtils.parseJsonObject(responseString);
                        // An unparseable body yields null. A body without "data" passes null to
                        // parseFromJson.
                        if (json == null) {
                            return null;
                        }
                        JsonElement jsonValue = json.get("data");
                        return AfMusicColletInfo.parseFromJson(jsonValue);
                    }
                });
    }

    public void getMusicCollectVideoList(String video_id, String music_id, int page_id, int order_type,
                                         DataCallback<List<AfVideoInfo>> dataCallback,
                                         ErrorCallback errorCallback) {
        // The reply is parsed with VideosResponse.fromJson, and only its data list reaches the
        // callback. The request id is 46.
        String url = HOST + "lannetro/video/music/videolist?"
                + "video_id=" + video_id + "&music_id=" + music_id + "&page_id=" + page_id
                + "&order_type=" + order_type;
        HttpUtils.getInstance().get(url, 46,
                new HttpUtils.HttpCallback<List<AfVideoInfo>>(dataCallback, errorCallback) {
                    @Override
                    public List<AfVideoInfo> parseResponse(String responseString) {
                        return VideosResponse.fromJson(responseString).getData();
                    }
                });
    }

    public void getInvestDetial(String hashtag_id, DataCallback<AfInvestInfo> dataCallback,
                               ErrorCallback errorCallback) {
        // The hashtag id goes unencoded into the query. A reply that is not a JSON object yields
        // null, and otherwise its "data" element is parsed into AfInvestInfo.
        String url = HOST + "vms/search/hashtag/get?hashtag_id=" + hashtag_id;
        HttpUtils.getInstance().get(url, 27,
                new HttpUtils.HttpCallback<AfInvestInfo>(dataCallback, errorCallback) {
                    @Override
                    public AfInvestInfo parseResponse(String responseString) {
                        JsonObject json = JsonUtils.parseJsonObject(responseString);
                        if (json == null) {
                            return null;
                        }
                        JsonElement jsonValue = json.get("data");
                        return AfInvestInfo.parseFromJson(jsonValue);
                    }
                });
    }

    public void getInvestVideoList(String hashtag_id, int page_id, int order_type,
                                   DataCallback<UserProfileResponse> dataCallback,
                                   ErrorCallback errorCallback) {
        // Paging uses page_id and order_type as given. The reply is parsed as a
        // UserProfileResponse, with request id 26.
        String url = HOST + "vms/search/hashtag/list-creation?"
                + "hashtag_id=" + hashtag_id + "&page_id=" + page_id + "&order_type=" + order_type;
        HttpUtils.getInstance().get(url, 26,
                new HttpUtils.HttpCallback<UserProfileResponse>(dataCallback, errorCallback) {
                    @Override
                    public UserProfileResponse parseResponse(String responseString) {
                        return UserProfileResponse.fromJson(responseString);
                    }
                });
    }

    public void getDuetDetial(String duet_video_id, DataCallback<AfDuetInfo> dataCallback,
                                ErrorCallback errorCallback) {
        // The same parse pattern as getInvestDetial: null for an unparseable body, otherwise the
        // "data" element is parsed into AfDuetInfo. The request id is 72.
        String url = HOST + "lannetro/video/duet/detail?duet_video_id=" + duet_video_id;
        HttpUtils.getInstance().get(url, 72,
                new HttpUtils.HttpCallback<AfDuetInfo>(dataCallback, errorCallback) {
                    @Override
                    public AfDuetInfo parseResponse(String responseString) {
                        JsonObject json = JsonUtils.parseJsonObject(responseString);
                        if (json == null) {
                            return null;
                        }
                        JsonElement jsonValue = json.get("data");
                        return AfDuetInfo.parseFromJson(jsonValue);
                    }
                });
    }

    public void getDuetListByUser(String user_id, int page_id,
                                  DataCallback<UserDuetResponse> dataCallback,
                                  ErrorCallback errorCallback) {
        // Note that the query key is "page", while the other list calls here use "page_id". The
        // request id is 95.
        String url = HOST + "user/dueted-agg-list/get?"
                + "user_id=" + user_id + "&page=" + page_id;
        HttpUtils.getInstance().get(url, 95,
                new HttpUtils.HttpCallback<UserDuetResponse>(dataCallback, errorCallback) {
                    @Override
                    public UserDuetResponse parseResponse(String responseString) {
                        return UserDuetResponse.fromJson(responseString);
                    }
                });
    }

    public void getDuetVideoList(String music_id, String duet_video_id, int page_id, int order_type,
                                 DataCallback<List<AfVideoInfo>> dataCallback,
                                 ErrorCallback errorCallback) {
        // The query holds duet_video_id, page_id and order_type. The reply is reduced to the video
        // list from VideosResponse, with request id 73.
        String url = HOST + "lannetro/video/duet/videolist?"
                + "duet_video_id=" + duet_video_id + "&page_id=" + page_id
                + "&order_type=" + order_type;
        HttpUtils.getInstance().get(url, 73,
                new HttpUtils.HttpCallback<List<AfVideoInfo>>(dataCallback, errorCallback) {
                    @Override
                    public List<AfVideoInfo> parseResponse(String responseString) {
                        return VideosResponse.fromJson(responseString).getData();
                    }
                });
    }

    /**
     * Posts the final creation record after the files are uploaded. Only remote URLs from the
     * AfUploadVideoInfo upload entries are sent, never the local files.
     */
    public void saveUploadVideo(AfUploadVideoInfo videoInfo, DataCallback<SaveVideoResponse> dataCallback,
                                ErrorCallback errorCallback) {
        String url = getServiceUrl("create/creation/save");
        int videoWidth;
        int videoHeight;
        long videoDuration;
        long ts = System.currentTimeMillis();
        String videoTitle = videoInfo.title;
        int picHeight;
        int picWidth;
        String stickerId;
        List<Integer> mTextColorIdList;
        List<Integer> mPostChartletIdList;
        int mCanvasBgId;

        // A null or empty title becomes "", so neither the signature nor the body contains the
        // text "null".
        if (TextUtils.isEmpty(videoTitle)) {
            videoTitle = "";
        }

        videoWidth = videoInfo.width;
        videoHeight = videoInfo.height;
        videoDuration = videoInfo.time;
        // For an original video whose original dimensions are square, both sizes are replaced with
        // origin_height. For example, a 1080x1080 original is reported as 1080 by 1080 whatever
        // width and height were recorded.
        if (videoInfo.is_origin_video == 1
                && videoInfo.origin_height == videoInfo.origin_width) {
            videoHeight = videoInfo.origin_height;
            videoWidth = videoInfo.origin_height;

        }

        // The cover size defaults to the video size. A photo album overrides it further down with
        // the first photo's size.
        picHeight = videoHeight;
        picWidth = videoWidth;
        String token = AccountManager.getInstance().getToken();
        String userId = AccountManager.getInstance().getUserId();

        AfUploadVideoInfo.FileUploadInfo videoInfo2 = videoInfo.getUploadFile("videoFile");
        AfUploadVideoInfo.FileUploadInfo coverInfo2 = videoInfo.getUploadFile("coverFile");
        AfUploadVideoInfo.FileUploadInfo musicInfo = videoInfo.getUploadFile("musicFile");
        AfUploadVideoInfo.FileUploadInfo photoInfo = videoInfo.getUploadFile("imageFile");

        // The save continues if an image entry exists, or if both the video and the cover entries
        // exist. For example, a video entry without a cover and without an image calls onError(1,
        // ...) and posts nothing. errorCallback must therefore be non-null.
        if (photoInfo == null && (videoInfo2 == null || coverInfo2 == null)) {
            // 有一个未上传成功
            Logger2.error(TAG, "music or video file not upload successfully");
            errorCallback.onError(1, "music or video file not found");
            return;
        }

        // mv_id is always sent. It stays 0 when getMvId() is empty or not an integer.
        int mvId = 0;
        if (!TextUtils.isEmpty(videoInfo.getMvId())) {
            try {
                mvId = Integer.parseInt(videoInfo.getMvId());
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }

        }

        // This signature covers only token, timestamp, title and user id, in that order. It does
        // not include the file MD5 that uploadVideo signs.
        String md5Str = getStringMD5(token + ts + videoTitle + userId);
        Map<String, Object> data = createPostParams();
        data.put("creation_type", videoInfo.creationType);
        // This overwrites the conditional entry from createPostParams, so the token key is present
        // even when the token is empty.
        data.put("token", token);
        data.put("ts", ts);
        data.put("title", videoTitle);
        data.put("user_id", userId);
        data.put("sign", md5Str);
        data.put("video_height", videoHeight);
        data.put("video_width", videoWidth);
        data.put("video_duration", videoDuration);
        data.put("mv_id", mvId);

        if (videoInfo2 != null) {
            data.put("video_url", videoInfo2.getRemoteUrl());
        }

        if (coverInfo2 != null) {
            data.put("video_cover_url", coverInfo2.getRemoteUrl());
        }

        data.put("pic_cover_height", picHeight);
        data.put("pic_cover_width", picWidth);

        if (!TextUtils.isEmpty(videoInfo.extras)) {
            data.put("source_h5_link", videoInfo.extras);
        }

        // creation type 2 adds the real video size. Type 1 adds the album URLs in list order and
        // takes the cover size from the first photo, so the list must be non-empty when it is not
        // null.
        if (videoInfo.creationType == 2) {
            data.put("video_size", videoInfo.getVideoRealSize());
        } else if (videoInfo.creationType == 1) {
            List<AfPhotoInfo> infoList = videoInfo.getPhotoInfoList();
            if (infoList != null) {
                int size = infoList.size();
                String[] photos = new String[size];
                int i = 0;
                for (AfPhotoInfo info : infoList) {
                    photos[i] = info.getRemoteUrl();
                    i++;
                }
                data.put("pic_album", photos);
                data.put("pic_cover_height", infoList.get(0).getHeight());
                data.put("pic_cover_width", infoList.get(0).getWidth());
            }
        }

        // source_type is always "ugc", and the title is sent a second time under the videoTitle
        // key.
        data.put("source_type", "ugc");
        data.put("visibility", videoInfo.getVisibility());

        // video content
        data.put("videoTitle", videoTitle);

        // music
        if (!TextUtils.isEmpty(videoInfo.music_id)) {
            data.put("musicId", videoInfo.music_id);
            data.put("musicTitle", videoInfo.music_title);
            data.put("musicDuration", 15000);
        } else if (musicInfo != null) {
            String musicAuthor = AccountManager.getInstance().getUserInfo().getName();
            data.put("musicTitle", videoInfo.music_title + musicAuthor);
            data.put("musicDuration", 15000);
            data.put("musicUrl", musicInfo.getRemoteUrl());
        }

        // duet tag
        if (!TextUtils.isEmpty(videoInfo.duetVideoId)) {
            data.put("duetVideoId", videoInfo.duetVideoId);
            data.put("duetCameraType", videoInfo.duetCameraType);
        }

        stickerId = videoInfo.getStickerId();
        if (!TextUtils.isEmpty(stickerId)) {
            data.put("chartletId", stickerId);
        }

        // A front sticker id of 0 is treated as none and left out. canvasBgId below is always
        // sent, even when it is 0.
        if (videoInfo.frontChartletId != 0) {
            data.put("frontChartletId", videoInfo.frontChartletId);
        }

        if (!TextUtils.isEmpty(videoInfo.getUploadId())) {
            data.put("clientVideoUniqueId", videoInfo.getUploadId());
        }

        if (!TextUtils.isEmpty(videoInfo.choose_flag)) {
            data.put("activityIconItemID", videoInfo.choose_flag);
        }

        // Each hashtag becomes its own map with its title, id and start and end positions. The
        // list is sent only when there is at least one tag.
        if (videoInfo.hashTags != null && videoInfo.hashTags.size() > 0) {
            List<Map<String, Object>> tags = new ArrayList<>();
            for (HashTagInfo tagInfo : videoInfo.hashTags) {
                Map<String, Object> item = new HashMap<>();
                item.put("hashtag_title", tagInfo.getName());
                item.put("hashtag_id", tagInfo.getId());
                item.put("start", tagInfo.getStart());
                item.put("end", tagInfo.getEnd());
                tags.add(item);
            }
            data.put("hashtag_list", tags);
        }

        mTextColorIdList = videoInfo.mTextColorIdList;
        if (mTextColorIdList != null) {
            data.put("textColorIdList", mTextColorIdList);
        }

        mPostChartletIdList = videoInfo.mPostChartletIdList;
        if (mPostChartletIdList != null) {
            data.put("postChartletIdList", mPostChartletIdList);
        }

        mCanvasBgId = videoInfo.mCanvasBgId;
        data.put("canvasBgId", mCanvasBgId);

        // JsonUtils serializes the whole map, including the arrays and nested lists. The reply is
        // parsed into SaveVideoResponse, with request id 0 implied by the postJson overload used.
        HttpUtils.getInstance().postJson(url, JsonUtils.toJsonString(data),
                new HttpUtils.DataCallback<SaveVideoResponse>(SaveVideoResponse.class, dataCallback, errorCallback));
    }

    public void saveUploadWhatsAppVideo(AfUploadVideoInfo videoInfo,
                                        DataCallback<SaveVideoResponse> dataCallback,
                                        ErrorCallback errorCallback) {
        // The URL carries the token and userId, and the body adds only the remote URL of the
        // single upload entry.
        String url = getServiceUrl("create/upload-content/save");
        Map<String, Object> data = createPostParams();
        AfUploadVideoInfo.FileUploadInfo intent = videoInfo.getUploadFile("whatsappFile");

        // When that entry is absent the method returns without a request and without calling
        // either callback.
        if (intent == null) {
            // not found
            return;
        }

        data.put("url", intent.getRemoteUrl());

        HttpUtils.getInstance().postJson(url, JsonUtils.toJsonString(data),
                new HttpUtils.DataCallback<SaveVideoResponse>(SaveVideoResponse.class, dataCallback,
                        errorCallback));
    }

    /**
     * Sends one file of an upload task, resuming from the offset recorded in its range. Entries
     * named "imageFile" go to the album-zip endpoint and all others to the file-slice endpoint.
     * Either way the file's MD5 is appended after the credentials.
     */
    public void uploadFileSegment(AfUploadVideoInfo.FileUploadInfo fileUploadInfo, String taskName,
                                  UploadCallback uploadCallback) {
        String requestPath;
        if (TextUtils.equals(fileUploadInfo.getName(), "imageFile")) {
            requestPath = getServiceUrl("create/pic-album-zip/upload");
        } else {
            requestPath = getServiceUrl("create/file-slice/upload");
        }

        String md5 = fileUploadInfo.getMd5();
        requestPath += ("&md5=" + md5);

        File file = new File(fileUploadInfo.getPath());

        // the query carries the token, so only the endpoint is logged
        Logger2.info(TAG, "upload file " + taskName + " to " + requestPath.substring(0, requestPath.indexOf('?')));

        // The range is read as "start,end" or as a bare number: "1024,2048" resumes at 1024,
        // "1024" also resumes at 1024, and an empty or null range starts at 0.
        long offset = 0;
        String range = fileUploadInfo.getRange();
        if (!TextUtils.isEmpty(range)) {
            if (range.contains(",")) {
                String[] split = range.split(",");
                if (split.length > 0) {
                    offset = ScreenUtils.parseLong(split[0]);
                }
            } else {
                offset = ScreenUtils.parseLong(range);
            }
        }

        // HttpUtils receives the file, its upload name and the starting offset, and reports
        // progress and results through uploadCallback.
        HttpUtils.getInstance()
                .uploadFileSegment(requestPath, taskName, file, fileUploadInfo.getFileName(),
                        offset, uploadCallback);
    }


    public void checkFileUpload(String md5, DataCallback<FileUploadStatus> dataCallback,
                                ErrorCallback errorCallback) {
        // Appends md5 to the credentialed URL. The reply is parsed into FileUploadStatus, with
        // request id 77.
        String url = getServiceUrl("create/file/check");
        String requestPath = url + "&md5=" + md5;
        HttpUtils.getInstance()
                .get(requestPath, 77,
                        new HttpUtils.DataCallback<FileUploadStatus>(FileUploadStatus.class, dataCallback,
                                errorCallback));
    }

    public void checkVideoUpload(String client_video_unique_id, DataCallback<VideoUploadStatus> dataCallback,
                                 ErrorCallback errorCallback) {
        // Asks whether a video with this client-side unique id already exists. The reply is parsed
        // into VideoUploadStatus, with request id 76.
        String url = getServiceUrl("vshow/video/exists/check");
        String requestPath = url + "&client_video_unique_id=" + client_video_unique_id;
        HttpUtils.getInstance()
                .get(requestPath, 76,
                        new HttpUtils.DataCallback<VideoUploadStatus>(VideoUploadStatus.class, dataCallback,
                                errorCallback));
    }

    public void getCommonConfig(boolean instant, HttpUtils.HttpCallback callback) {
        // A supportSimo of "1" adds the vsim status. Any other non-empty value sends an empty
        // vsimStatus. An empty value is replaced by "-1", with vsimStatus left empty.
        String supportSimo = ScreenUtils.getSupportSimo();
        String vsim = "";
        if (!TextUtils.isEmpty(supportSimo)) {
            if (supportSimo.equals("1")) {
                vsim = ScreenUtils.getVsimStatus();
            }
        } else {
            supportSimo = "-1";
        }

        // Built without credentials from the app version code, the SIM count, the two SIM values
        // above and the configured video definition type.
        String requestPath = HOST + "app/common-config/get?version=" +
                VshowApplication.osInfo.getVersioncode() +
                "&simCount=" + VshowApplication.osInfo.getSimCount() +
                "&supportSimo=" + supportSimo +
                "&vsimStatus=" + vsim +
                "&definitionType=" + ConfigManager.getInstance().getVideoConfig().getDefinitionType();

        // An instant request uses the plain get with request id 41. Otherwise the request goes
        // through the overload that takes HttpUtils.PRIORITY and extra flags, with the same
        // callback.
        if (instant) {
            HttpUtils.getInstance().get(requestPath, 41, callback);
        } else {
            HttpUtils.getInstance().get(requestPath, callback, HttpUtils.PRIORITY, false, false,
                    null, true);
        }
    }

    public void getHelperMenu(int channelType, final DataCallback<List<HelperInfo>> dataCallback,
                              final ErrorCallback errorCallback) {

        // Adds data_type to the credentialed URL and requests it at IMMEDIATE priority. The reply
        // is parsed into a list of HelperInfo.
        String url = getServiceUrl("user/inform/config/list");
        url = url + "&data_type=" + channelType;
        HttpUtils.getInstance().get(
                url,
                new HttpUtils.ListDataCallback<HelperInfo>(HelperInfo.class, dataCallback, errorCallback),
                RequestPriority.IMMEDIATE, true, false, null, false);
    }

    public void getCommonShareUrl(String hashTagId, int type, int share_h5_type, final HttpResultListener result) {
        String url;

        // Only the hashtag share style builds the share-info endpoint with its query. Every other
        // style requests HOST itself with no path.
        if (share_h5_type == DialogStyles.SHARE_H5_INVEST) {
            url = HOST;
        } else if (share_h5_type == DialogStyles.SHARE_H5_HASHTAG) {
            url = HOST + "play/creation/share-info/get?hashtag_id=" + hashTagId + "&type=" + type
                    + "&share_h5_type=" + share_h5_type;
        } else if (share_h5_type == DialogStyles.SHARE_H5_DUET) {
            url = HOST;
        } else if (share_h5_type == DialogStyles.SHARE_H5_USER) {
            url = HOST;

        } else {
            url = HOST;
        }

        // type comes back as data in both callbacks, and both outcomes are logged. The request
        // code is 88.
        HttpUtils.getInstance().get(url, 88,
                new HttpUtils.HttpCallback() {
                    @Override
                    public void onError(int responseCode, String responseMessage) {
                        result.AfOnResult(88, responseCode,
                                responseMessage, null, type);
                        Logger2.debug(TAG, "call fail" + responseCode + responseMessage);
                    }

                    @Override
                    public void onSuccess(String responseString) {
                        result.AfOnResult(88, 0, "", responseString,
                                type);
                        Logger2.debug(TAG, "response: " + responseString);
                    }
                });
    }

    public void getShortShareUrl(final String uri, final int type, final HttpResultListener result) {
        // Posts {"url": uri} without credentials.
        String url = HOST +"shorturl/get";
        JSONObject json = new JSONObject();
        json.put("url",uri);
        HttpUtils.getInstance().postJson(url, json.toString(),
                new HttpUtils.HttpCallback() {
                    @Override
                    public void onError(int responseCode, String responseMessage) {
                        // On failure the original uri is passed in the message slot instead of the
                        // server message, together with request code 70 and type.
                        result.AfOnResult(70, responseCode,
                                uri, null, type);
                        Logger2.debug("UseOkHttp", "call fail" + responseCode + responseMessage);
                    }

                    @Override
                    public void onSuccess(String responseString) {
                        result.AfOnResult(70, 0, "", responseString, type);
                        Logger2.debug("UseOkHttp", "response: " + responseString);
                    }
                });
    }

    /**
     * source is appended only when from is positive. The request goes through the private get
     * helper with request code 11, so a cancel listener with its flag enabled receives the handle.
     */
    public void getVideoDetail(String videoId, int from, HttpResultListener result) {
        String _url = HOST + "lannetro/video/v3/videos/detail?" + "videoId=" + videoId;

        if (from > 0) {
            _url += (from > 0 ? "&source=" + from : "");
        }

        get(_url, result, 11);
    }

    /**
     * Posts {"url": url} with no credentials in the query, reporting under request code 96.
     */
    public void updateBackground(String url, final HttpResultListener result) {
        JSONObject json = new JSONObject();
        json.put("url", url);
        HttpUtils.getInstance().postJson(HOST + "user/me/background/update", json.toString(),
                new HttpUtils.HttpCallback(result, 96));
    }

    /**
     * The caller supplies the whole JSON body, and the request code is 100.
     */
    public void postMobileInfo(String jsonString, final HttpResultListener result) {
        HttpUtils.getInstance().postJson(HOST + "user/device-info/report",
                jsonString, new HttpUtils.HttpCallback() {
                    @Override
                    public void onError(int responseCode, String responseMessage) {
                        result.AfOnResult(100,
                                responseCode, responseMessage, null, null);
                    }

                    @Override
                    public void onSuccess(String responseString) {
                        result.AfOnResult(100,
                                0, "", responseString, null);
                    }
                });
    }

    /**
     * The app token goes into the JSON body together with the two external values, and the URL has
     * no query. The Userid refresh is not used in this request. It reports with request code 40.
     */
    public void reporttoken(String fbToken, String fbId, final HttpResultListener result) {
        token = AccountManager.getInstance().getToken();
        Userid = AccountManager.getInstance().getUserId();
        JSONObject json = new JSONObject();
        json.put("token", token);
        json.put("fbId", fbId);
        json.put("fbToken", fbToken);
        HttpUtils.getInstance().postJson(HOST + "lannetro/recommend/v2/reporttoken", json.toJSONString(),
                new HttpUtils.HttpCallback() {
                    @Override
                    public void onError(int responseCode, String responseMessage) {
                        result.AfOnResult(40,
                                responseCode, responseMessage, null, null);
                    }

                    @Override
                    public void onSuccess(String responseString) {
                        result.AfOnResult(40,
                                0, "", responseString, null);
                    }
                });
    }

    /**
     * Sends a multipart form: inform_type and description always, creation_id and contact only
     * when non-empty. The images are named file1, file2 and so on in list order, so three images
     * arrive as file1 to file3. images must be non-null. The handle is returned for cancellation.
     */
    public RequestHandle submitReport(int informType, String description, String creationId,
                                String contact, List<File> images,
                                DataCallback<BaseResponse> dataCallback, ErrorCallback errorCallback) {

        String url = getServiceUrl("play/creation/inform");
        Map<String, String> params = new HashMap<>();
        Map<String, File> files = new HashMap<>();
        int index = 1;

        params.put("inform_type", String.valueOf(informType));
        params.put("description", description);

        if (!TextUtils.isEmpty(creationId)) {
            params.put("creation_id", creationId);
        }

        if (!TextUtils.isEmpty(contact)) {
            params.put("contact", contact);
        }

        for (File file : images) {
            files.put("file" + (index++), file);
        }

        return HttpUtils.getInstance().postForm(url, params, "fileparam", files,
                new HttpUtils.BaseResponseCallback(dataCallback, errorCallback));
    }

    /**
     * Goes through the overload chain with request code 0, null data, timeout 0, mode 0 and
     * reqFlag 0. result must be non-null, because the final callbacks call it directly.
     */
    public void reportFcmToken(String jsonObject, final HttpResultListener result) {
        String url = getServiceUrl("msg/fcm/report");
        postJson(url, jsonObject, null,
                result, 0);
    }
    public void reportGoogleUtm(String jsonObject, final HttpResultListener result) {//sh_v/push

        // The caller supplies the whole JSON body. It reports with request code 61 and logs both
        // outcomes.
        HttpUtils.getInstance().postJson(HOST + "sh_v/push", jsonObject,
                new HttpUtils.HttpCallback() {
                    @Override
                    public void onError(int responseCode, String responseMessage) {
                        result.AfOnResult(61, responseCode, responseMessage, null, null);
                        Logger2.debug(TAG, "call fail" + responseCode + responseMessage);
                    }

                    @Override
                    public void onSuccess(String responseString) {
                        result.AfOnResult(61, 0, "", responseString, null);
                        Logger2.debug(TAG, "response: " + responseString);
                    }
                });
    }

    /**
     * A GET on the same inform path that submitReport posts to, with report_type and the
     * credentials in the query. It reports with request code 25.
     */
    public void getReportVideo(String creation_id, int report_type, final HttpResultListener result) {
        token = AccountManager.getInstance().getToken();
        Userid = AccountManager.getInstance().getUserId();
        String url = HOST + "play/creation/inform?" + "token=" + token + "&userId=" + Userid
                + "&creation_id=" + creation_id + "&report_type=" + report_type;
        HttpUtils.getInstance().get(url, 25, new HttpUtils.HttpCallback() {
            @Override
            public void onError(int responseCode, String responseMessage) {
                result.AfOnResult(25, responseCode, responseMessage, null, null);
            }

            @Override
            public void onSuccess(String responseString) {
                result.AfOnResult(25, 0, "", responseString, null);
            }
        });
    }

    /**
     * submit feedback
     */
    @Deprecated
    public void submitFeedback(int type, String contentString, String contact,
                               List<File> files, int score, final HttpResultListener result) {
        // score is sent only when positive, and contact only when non-empty. The files are named
        // file1, file2 and so on. Replies go to the listener through BaseHttpCallback with request
        // code 24.
        Map<String, String> params = new HashMap<>();
        params.put("type", String.valueOf(type));
        params.put("description", contentString);
        if (score > 0) {
            params.put("score", String.valueOf(score));
        }
        if (!TextUtils.isEmpty(contact)) {
            params.put("contact", contact);
        }
        Map<String, File> filesMap = new HashMap<>();
        int index = 1;
        for (File file : files) {
            filesMap.put("file" + index, file);
            ++index;
        }
        HttpUtils.getInstance().postForm(getServiceUrl("user/feedback"), params, "fileparam", filesMap,
                new BaseHttpCallback(24, result));
    }

    public void reportInviteCode(String user_copy, DataCallback<BaseResponse> dataCallback, ErrorCallback errorCallback) {
        // The builder carries only the token. The body starts from createPostParams, so the token
        // can appear in both the query and the body, and display_id is always an empty string.
        Uri.Builder urlBuilder = getServiceUrlBuilder("lannetro/operate/activity/week/report/user/copy", HOST);
        Map<String, Object> params = createPostParams();
        params.put("user_copy", user_copy);
        params.put("event_type", 1);
        params.put("display_id", "");

        HttpUtils.getInstance().postJson(urlBuilder.toString(), JsonUtils.toJsonString(params),
                new HttpUtils.BaseResponseCallback(dataCallback, errorCallback));
    }

    public void getFunctionConfig(final DataCallback<FunctionConfigData> dataCallback,
                                  final ErrorCallback errorCallback) {

    }

    /**
     * file_flag is sent as the request body. map_file and MEDIUM priority go to the HttpUtils
     * overload that also takes the 0L and 0 arguments. This method and uploadLog1MinX both report
     * with request code 51 and differ only in the endpoint path.
     */
    public void uploadLog1Min(String file_flag, Map<String, String> map_file, final HttpResultListener result) {
        HttpUtils.getInstance()
                .postJson(HOST + "lannetro/server/report/log", file_flag,
                        0L, 0,
                        new HttpUtils.HttpCallback() {
                    @Override
                    public void onError(int responseCode, String responseMessage) {
                        result.AfOnResult(51, responseCode, responseMessage, null, null);
                    }

                    @Override
                    public void onSuccess(String responseString) {
                        result.AfOnResult(51, 0, "", responseString, null);
                    }
                }, RequestPriority.MEDIUM, map_file);
    }

    /**
     * Identical to uploadLog1Min apart from the client log path, so the listener cannot tell the
     * two apart by request code.
     */
    public void uploadLog1MinX(String file_flag, Map<String, String> map_file, final HttpResultListener result) {
        HttpUtils.getInstance()
                .postJson(HOST + "lannetro/client/report/log", file_flag,
                        0L, 0,
                        new HttpUtils.HttpCallback() {
                    @Override
                    public void onError(int responseCode, String responseMessage) {
                        result.AfOnResult(51, responseCode, responseMessage, null, null);
                    }

                    @Override
                    public void onSuccess(String responseString) {
                        result.AfOnResult(51, 0, "", responseString, null);
                    }
                }, RequestPriority.MEDIUM, map_file);
    }

    /**
     * If no file exists at the path, nothing is sent and the callback is never called.
     */
    public void uploadLog2(String path, String extra, HttpUtils.HttpCallback callback) {
        File file = new File(path);
        if (file.exists()) {
            HttpUtils.getInstance().uploadLog(HOST + "create/error-log/upload", file, extra, callback);
        }
    }

    /**
     * The icon group id goes unencoded into the query. Both the request id and the request code
     * are 28.
     */
    public void getGalasData(final String iconGroupId, final HttpResultListener result) {
        HttpUtils.getInstance().get(HOST + "lannetro/v2/activityicons?" + "icon_group_id=" + iconGroupId,
                28, new HttpUtils.HttpCallback(result, 28));
    }

    /**
     * The token is in the query and the music id and new title in the body. The Userid refresh is
     * not used. It reports with request code 47.
     */
    public void updateMusicTitle(String media_id, String title, final HttpResultListener result) {
        token = AccountManager.getInstance().getToken();
        Userid = AccountManager.getInstance().getUserId();
        JSONObject json = new JSONObject();
        json.put("music_id", media_id);
        json.put("title", title);

        HttpUtils.getInstance().postJson(HOST + "lannetro/video/music/updatetitle?" + "token=" + token,
                json.toJSONString(), new HttpUtils.HttpCallback() {
                    @Override
                    public void onError(int responseCode, String responseMessage) {
                        result.AfOnResult(47, responseCode, responseMessage,
                                null, null);
                    }

                    @Override
                    public void onSuccess(String responseString) {
                        result.AfOnResult(47, 0, "", responseString,
                                null);
                    }
                });
    }

    /**
     * No credentials; only music_id is in the query. It reports with request code 98 and logs both
     * outcomes.
     */
    public void checkbookMusic(String media_id, final HttpResultListener result) {
        final String url = HOST + "lannetro/video/music/subscribed/check?" + "music_id=" + media_id;
        HttpUtils.getInstance().get(url, 98,
                new HttpUtils.HttpCallback() {
                    @Override
                    public void onError(int responseCode, String responseMessage) {
                        result.AfOnResult(98, responseCode, responseMessage, null, null);
                        Logger2.debug(TAG, "call fail" + responseCode + responseMessage);
                    }

                    @Override
                    public void onSuccess(String responseString) {
                        result.AfOnResult(98, 0, "", responseString, null);
                        Logger2.debug(TAG, "response: " + responseString);
                    }
                });
    }

    /**
     * isFirstScan is passed on as the cache flag, so the first page scan may be served from cache.
     * It reports with request code 48.
     */
    public void getMusicList(final int pageId, final HttpResultListener result, final boolean isFirstScan) {
        String url = HOST + "lannetro/video/music/online?" + "page_id=" + pageId;
        get(url, result, 48, isFirstScan);
    }

    /**
     * The terminal overload for requests without a mode: HttpUtils receives mode 0, and the int
     * timeout is widened to milliseconds. reqFlag == 1 becomes the boolean for HttpCallback. A
     * cancel listener always receives the handle here, whatever its flag, unlike in get.
     */
    private void postJson(final String url, final String jsonString,
                          final Object data, final HttpResultListener result,
                          final int method, final int timeout, final int reqFlag) {
        long timeoutMillis = timeout;
        final RequestHandle requestHandle = HttpUtils.getInstance().postJson(url, jsonString, timeoutMillis, 0,
                new HttpUtils.HttpCallback(reqFlag == 1) {
                    @Override
                    public void onError(int responseCode, String responseMessage) {
                        // result is called without a null check, so every caller of this chain
                        // must pass a listener.
                        result.AfOnResult(method, responseCode, responseMessage, null, data);
                    }

                    @Override
                    public void onSuccess(String responseString) {
                        result.AfOnResult(method, 0, "", responseString, data);
                    }
                });
        if (result instanceof AfHttpResultCancelListener) {
            ((AfHttpResultCancelListener) result).setResult(requestHandle);
        }

    }

    /**
     * Same as the seven-argument form, except that the caller's mode reaches HttpUtils;
     * checkIsFollow and checkIsLike pass 3 here.
     */
    private void postJson(final String url, final String jsonString,
                          final Object data, final int mode, final HttpResultListener result,
                          final int method, final int timeout, final int reqFlag) {
        long timeoutMillis = timeout;
        final RequestHandle requestHandle = HttpUtils.getInstance().postJson(url, jsonString, timeoutMillis, mode,
                new HttpUtils.HttpCallback(reqFlag == 1) {
                    @Override
                    public void onError(int responseCode, String responseMessage) {
                        result.AfOnResult(method, responseCode, responseMessage, null, data);
                    }

                    @Override
                    public void onSuccess(String responseString) {
                        result.AfOnResult(method, 0, "", responseString, data);
                    }
                });
        if (result instanceof AfHttpResultCancelListener) {
            ((AfHttpResultCancelListener) result).setResult(requestHandle);
        }

    }

    /**
     * A reusable named version of the anonymous listener callbacks: it maps success to code 0 with
     * an empty message and the body, and error to the server code and message. As an inner class,
     * each instance holds a reference to the enclosing UseOkHttp.
     */
    class BaseHttpCallback extends HttpUtils.HttpCallback<String> {

        private HttpResultListener mResult;
        private int mRequest;

        /**
         * Stores the request code and the listener. Neither is checked, so the listener must be
         * non-null before any reply arrives.
         */
        BaseHttpCallback(int request, HttpResultListener result) {
            mResult = result;
            mRequest = request;
        }

        @Override
        public void onError(int responseCode, String responseMessage) {
            // data is always null here, so listeners that rely on the echoed data object cannot
            // use this callback.
            mResult.AfOnResult(mRequest, responseCode, responseMessage, null, null);
        }

        @Override
        public void onSuccess(String responseString) {
            mResult.AfOnResult(mRequest, 0, "", responseString, null);
        }
    }
}
