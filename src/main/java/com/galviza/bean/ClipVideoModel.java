/*
 * Holds one clip's layout and background settings (position, background and video sizes, scale,
 * rotation, blur flag, background image, scale ratios) as public mutable fields. Instances come
 * only from the nested Builder, whose setters write straight into a single model and return the
 * builder for chaining. toString prints every field for logging.
 */
package com.galviza.bean;

/**
 * 每一个影片片段的相关信息
 */
public class ClipVideoModel {

    /**
     * Private so that the Builder is the only way to get an instance.
     */
    private ClipVideoModel(){

    }
    @Override
    public String toString() {
        return "ClipVideoModel{" +
                "index=" + index +
                ", translateX=" + translateX +
                ", translateY=" + translateY +
                ", bgWidth=" + bgWidth +
                ", bgHeight=" + bgHeight +
                ", videoWidth=" + videoWidth +
                ", videoHeight=" + videoHeight +
                ", videoScale=" + videoScale +
                ", videoRotation=" + videoRotation +
                ", enableBgBlur=" + enableBgBlur +
                ", bgBmp='" + bgBmp + '\'' +
                ", horScaleRatio=" + horScaleRatio +
                ", verScaleRatio=" + verScaleRatio +
                '}';
    }

    public int index;
    /**
     * Both translations stay at 0.5 unless position is called.
     */
    public float translateX = 0.5f;
    public float translateY = 0.5f;
    public int bgWidth;
    public int bgHeight;
    public int videoWidth;
    public int videoHeight;
    public float videoScale = 1f;
    /**
     * Rotation starts at -1, not 0, until rotation sets it.
     */
    public float videoRotation = -1;
    public boolean enableBgBlur;
    public String bgBmp;
    /**
     * backgroundSize / previewSize
     */
    public float horScaleRatio = 1.0f;
    /**
     * Both ratios stay 1.0 unless videoScaleRatio sets them.
     */
    public float verScaleRatio = 1.0f;


    public static class Builder{
        /**
         * The one model this builder fills; it is created in the constructor and handed out as is.
         */
        private ClipVideoModel model;

        public Builder() {
            model = new ClipVideoModel();
        }

        /**
         * Returns the same instance on every call, so setter calls made after build still change
         * the model already returned.
         */
        public ClipVideoModel build(){
            return model;
        }

        public Builder clipIndex(int index){
            model.index = index;
            return this;
        }

        public Builder position(float translateX, float translateY) {
            model.translateX = translateX;
            model.translateY = translateY;
            return this;
        }

        public Builder backgroundSize(int bgWidth, int bgHeight) {
            model.bgWidth = bgWidth;
            model.bgHeight = bgHeight;
            return this;
        }

        public Builder videoSize(int videoWidth, int videoHeight) {
            model.videoWidth = videoWidth;
            model.videoHeight = videoHeight;
            return this;
        }

        public Builder scale(float scale) {
            model.videoScale = scale;
            return this;
        }

        public Builder videoScaleRatio(float horRatio,float verRatio) {
            model.horScaleRatio = horRatio;
            model.verScaleRatio = verRatio;
            return this;
        }

        public Builder rotation(float rotation) {
            model.videoRotation = rotation;
            return this;
        }


        public Builder background(boolean enableBgBlur,String bgBmp) {
            model.enableBgBlur = enableBgBlur;
            model.bgBmp = bgBmp;
            return this;
        }
    }
}
