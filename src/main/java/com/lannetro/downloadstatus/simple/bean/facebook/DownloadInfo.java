/*
 * Describes one downloadable format of a media item: extension, alias, size, MIME type, codec,
 * quality, a tag and a list of parts. equals and hashCode both cover these eight instance fields
 * in the same order, so instances that are equal by value also hash alike, and canEqual lets a
 * subclass refuse equality with this type. The nested Quality enum maps a resolution label such as
 * 720p to a numeric quality rank. Changing any field changes hashCode, so an instance held in a
 * HashSet or used as a map key must not be changed while it is stored.
 */
package com.lannetro.downloadstatus.simple.bean.facebook;

import java.io.Serializable;
import java.util.List;

public class DownloadInfo implements Serializable {
    public static final int DEFAULT_CODEC = 1;
    /**
     * Fixed serial version, so serialized instances stay readable as long as this value is
     * unchanged.
     */
    public static final long serialVersionUID = 8008208045087329061L;
    /**
     * Defaults to "default" rather than null, and takes part in equals and hashCode like the other
     * fields.
     */
    public String tag = "default";
    public String formatExt;
    public String formatAlias;
    public List<DownloadPartInfo> partList;
    public long size;
    public String mime;
    public Integer codec;
    public Integer quality;

    public DownloadInfo() {
    }

    /**
     * Takes the alias first and the extension second, the reverse of the four-argument
     * constructor; swapping them at a call site still compiles but stores the values in the wrong
     * fields.
     */
    public DownloadInfo(String formatAlias, String formatExt) {
        this.formatAlias = formatAlias;
        this.formatExt = formatExt;
    }

    public DownloadInfo(String formatExt, String formatAlias, long size, List<DownloadPartInfo> partList) {
        this.formatExt = formatExt;
        this.formatAlias = formatAlias;
        this.size = size;
        this.partList = partList;
    }

    /**
     * Returns true for this type and its subclasses; a subclass that overrides it to require its
     * own type stops equals from matching a plain DownloadInfo in either direction.
     */
    public boolean canEqual(Object other) {
        return other instanceof DownloadInfo;
    }

    public boolean equals(Object o) {
        if (o == this) return true;
        if (!(o instanceof DownloadInfo)) return false;
        DownloadInfo other = (DownloadInfo) o;
        // Asks the other object rather than this one, so a subclass's stricter canEqual still
        // applies when the subclass instance is the argument.
        if (!other.canEqual(this)) return false;
        Object this$formatExt = getFormatExt(), other$formatExt = other.getFormatExt();
        if (this$formatExt == null ? other$formatExt != null : !this$formatExt.equals(other$formatExt)) return false;
        Object this$tag = getTag(), other$tag = other.getTag();
        if (this$tag == null ? other$tag != null : !this$tag.equals(other$tag)) return false;
        Object this$formatAlias = getFormatAlias(), other$formatAlias = other.getFormatAlias();
        if (this$formatAlias == null ? other$formatAlias != null : !this$formatAlias.equals(other$formatAlias))
            return false;
        if (getSize() != other.getSize()) return false;
        Object this$mime = getMime(), other$mime = other.getMime();
        if (this$mime == null ? other$mime != null : !this$mime.equals(other$mime)) return false;
        Object this$codec = getCodec(), other$codec = other.getCodec();
        if (this$codec == null ? other$codec != null : !this$codec.equals(other$codec)) return false;
        Object this$quality = getQuality(), other$quality = other.getQuality();
        if (this$quality == null ? other$quality != null : !this$quality.equals(other$quality)) return false;
        Object this$partList = getPartList(), other$partList = other.getPartList();
        // List equality is element by element in order, using each DownloadPartInfo's own equals;
        // a null list only equals another null list.
        return !(this$partList == null ? other$partList != null : !this$partList.equals(other$partList));
    }

    public Integer getCodec() {
        return this.codec;
    }

    public String getFormatAlias() {
        return this.formatAlias;
    }

    public String getFormatExt() {
        return this.formatExt;
    }

    public String getMime() {
        return this.mime;
    }

    public List<DownloadPartInfo> getPartList() {
        return this.partList;
    }

    public Integer getQuality() {
        return this.quality;
    }

    public long getSize() {
        return this.size;
    }

    public String getTag() {
        return this.tag;
    }

    public int hashCode() {
        int PRIME = 31, result = 1;
        Object $formatExt = getFormatExt();
        result = result * PRIME + ($formatExt == null ? 0 : $formatExt.hashCode());
        Object $tag = getTag();
        result = result * PRIME + ($tag == null ? 0 : $tag.hashCode());
        Object $formatAlias = getFormatAlias();
        result = result * PRIME + ($formatAlias == null ? 0 : $formatAlias.hashCode());
        long $size = getSize();
        // Folds the long into an int by XORing its high and low halves; for example, size
        // 0x100000002 gives 1 ^ 0x100000002 = 0x100000003, which casts to 3.
        result = result * PRIME + (int) ($size >>> 32 ^ $size);
        Object $mime = getMime();
        result = result * PRIME + ($mime == null ? 0 : $mime.hashCode());
        Object $codec = getCodec();
        result = result * PRIME + ($codec == null ? 0 : $codec.hashCode());
        Object $quality = getQuality();
        result = result * PRIME + ($quality == null ? 0 : $quality.hashCode());
        Object $partList = getPartList();
        return result * PRIME + ($partList == null ? 0 : $partList.hashCode());
    }

    public void setCodec(Integer codec) {
        this.codec = codec;
    }

    public void setFormatAlias(String formatAlias) {
        this.formatAlias = formatAlias;
    }

    public void setFormatExt(String formatExt) {
        this.formatExt = formatExt;
    }

    public void setMime(String mime) {
        this.mime = mime;
    }

    public void setPartList(List<DownloadPartInfo> partList) {
        this.partList = partList;
    }

    public void setQuality(Integer quality) {
        this.quality = quality;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String toString() {
        return "DownloadInfo(formatExt=" + getFormatExt() +
                ", tag=" + getTag() +
                ", formatAlias=" + getFormatAlias() +
                ", size=" + getSize() +
                ", mime=" + getMime() +
                ", codec=" + getCodec() +
                ", quality=" + getQuality() +
                ", partList=" + getPartList() + ")";
    }

    public enum Quality {
        QUALITY_1080P("1080p", 15),
        QUALITY_720P("720p", 14),
        QUALITY_480P("480p", 13),
        QUALITY_360P("360p", 12);

        public String format;

        public int quality;

        Quality(String format, int quality) {
            this.format = format;
            this.quality = quality;
        }

        /**
         * Linear, case-sensitive scan over the four constants: "720p" returns 14, while "720P",
         * null or any unknown label falls through to 0.
         */
        public static int getQuality(String format) {
            for (Quality q : values()) {
                if (q.getFormat().equals(format)) {
                    return q.getQuality();
                }
            }
            return 0;
        }

        public String getFormat() {
            return format;
        }

        public int getQuality() {
            return quality;
        }
    }
}
