/*
 * Builds a response holding one video and an image size by walking the parsed JSON tree by hand.
 * fromJson hands the data object to AfVideoInfo.parseFromJson and separately reads image_size from
 * inside that same object, which isLargeImage then checks. test returns a fixed sample response
 * string shaped like the input fromJson expects.
 */
package com.talriza.chat.net.response;

import androidx.annotation.Keep;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;
import com.lannetro.common.me.bean.AfVideoInfo;
import com.talriza.chat.base.beans.BaseResponse;
import com.talriza.chat.common.json.JsonUtils;

@Keep
public class PostVideoNoticeResponse extends BaseResponse {
    @SerializedName("data")
    private AfVideoInfo data = null;
    @SerializedName(value = "image_size", alternate = "imageSize")
    private String imageSize;

    public AfVideoInfo getData() {
        return data;
    }

    public void setData(AfVideoInfo data) {
        this.data = data;
    }

    /**
     * Case-insensitive match on big; a null imageSize, as left when the key is missing or
     * unreadable, gives false.
     */
    public boolean isLargeImage() {
        return "big".equalsIgnoreCase(imageSize);
    }

    public void setImageSize(String imageSize) {
        this.imageSize = imageSize;
    }

    public static String test(){
        String dataJson = "{\n" +
                "  \"code\": 0,\n" +
                "  \"data\": { \n" +
                "            \"image_size\":\"big\",\n" +
                "            \"video_id\":\"video_id\",\n" +
                "            \"title\":\"xxxxxxx\",\n" +
                "            \"video_url\":\"xxxxxxx\",\n" +
                "            \"picture_url\":\"https://cdn.example/PIC/a813b7b4-3b7f-415f-993d-a69abef25855.webp\",\n" +
                "            \"video_height\":200,\n" +
                "            \"video_width\":200,\n" +
                "            \"views\":1111,\n" +
                "            \"likes\":1111,\n" +
                "            \"shares\":1111,\n" +
                "            \"duration\":111,\n" +
                "            \"name\":\"xxxxxxx\",\n" +
                "            \"avatar_url\":\"https://cdn.example/PIC/a813b7b4-3b7f-415f-993d-a69abef25855.webp\",\n" +
                "            \"user_type\":0,\n" +
                "            \"sex\":\"F\",\n" +
                "            \"id\":122522555\n" +
                "  }\n" +
                "}";
        return dataJson;
    }
    public static PostVideoNoticeResponse fromJson(String json) {
        // Starts from an empty response so unparsable input still returns an object, with data and
        // imageSize left null.
        PostVideoNoticeResponse res = new PostVideoNoticeResponse();
        JsonObject jsonParams = JsonUtils.parseJsonObject(json);
        if (jsonParams==null){
            return res;
        }
        // Only data, and image_size inside it, are read; code and msg are not copied onto the
        // response here.
        JsonElement jsonElement = jsonParams.get("data");
        // A missing, null or non-object data value leaves the response empty.
        if (jsonElement instanceof JsonObject) {
            JsonObject data = (JsonObject) jsonElement;
            res.setData(AfVideoInfo.parseFromJson(data, false));
            JsonElement imageSizeJsonElement = data.get("image_size");
            if (imageSizeJsonElement != null) {
                // getAsString can throw for a JSON null or object value; the exception is
                // swallowed so imageSize stays null.
                try {
                    res.setImageSize(imageSizeJsonElement.getAsString());
                } catch (Exception ignored) {
                }
            }
        }
        return res;
    }
    
}
