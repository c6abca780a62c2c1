/*
 * Value object for a media item's metadata: title, thumbnail, duration, format extension and
 * alias, and size. Its public fields are set directly, since it has only getters. equals, hashCode
 * and toString each use all six fields in the same order, and canEqual follows the same subclass
 * rule as DownloadInfo.
 */
package com.lannetro.downloadstatus.simple.bean.facebook;

public class RawMetaInfo {
    public String title;
    public String thumbnail;
    public int duration;
    public String formatExt;
    public String formatAlias;
    public long size;

    public boolean equals(Object o) {
        if (o == this) return true;
        if (!(o instanceof RawMetaInfo)) return false;
        RawMetaInfo other = (RawMetaInfo) o;
        // Checks the argument's canEqual, so equality stays symmetric when a subclass narrows it.
        if (!other.canEqual(this)) return false;
        Object this$title = getTitle(), other$title = other.getTitle();
        if (this$title == null ? other$title != null : !this$title.equals(other$title)) return false;
        Object this$thumbnail = getThumbnail(), other$thumbnail = other.getThumbnail();
        if (this$thumbnail == null ? other$thumbnail != null : !this$thumbnail.equals(other$thumbnail)) return false;
        // Primitive fields are compared with == and need no null guard.
        if (getDuration() != other.getDuration()) return false;
        Object this$formatExt = getFormatExt(), other$formatExt = other.getFormatExt();
        if (this$formatExt == null ? other$formatExt != null : !this$formatExt.equals(other$formatExt)) return false;
        Object this$formatAlias = getFormatAlias(), other$formatAlias = other.getFormatAlias();
        if (this$formatAlias == null ? other$formatAlias != null : !this$formatAlias.equals(other$formatAlias))
            return false;
        return getSize() == other.getSize();
    }

    @Override
    public int hashCode() {
        int PRIME = 31, result = 1;
        Object $title = getTitle();
        result = result * PRIME + ($title == null ? 0 : $title.hashCode());
        Object $thumbnail = getThumbnail();
        result = result * PRIME + ($thumbnail == null ? 0 : $thumbnail.hashCode());
        // The int duration is added as it is; if h is the hash after title and thumbnail, this
        // step gives 31*h + duration.
        result = result * PRIME + getDuration();
        Object $formatExt = getFormatExt();
        result = result * PRIME + ($formatExt == null ? 0 : $formatExt.hashCode());
        Object $formatAlias = getFormatAlias();
        result = result * PRIME + ($formatAlias == null ? 0 : $formatAlias.hashCode());
        long $size = getSize();
        // Size is folded with the same high-XOR-low step as in DownloadInfo, so different sizes
        // can fold alike; for example, 1 and 0x100000000 both fold to 1.
        return result * PRIME + (int) ($size >>> 32 ^ $size);
    }

    public String getTitle() {
        return this.title;
    }

    public int getDuration() {
        return this.duration;
    }

    public boolean canEqual(Object other) {
        return other instanceof RawMetaInfo;
    }

    public String getFormatAlias() {
        return this.formatAlias;
    }

    public String getFormatExt() {
        return this.formatExt;
    }

    public long getSize() {
        return this.size;
    }

    public String getThumbnail() {
        return this.thumbnail;
    }

    @Override
    public String toString() {
        return "RawMetaInfo(title=" + getTitle() + ", thumbnail=" + getThumbnail() +
                ", duration=" + getDuration() + ", formatExt=" + getFormatExt() +
                ", formatAlias=" + getFormatAlias() + ", size=" + getSize() + ")";
    }
}
