/*
 * Carries one sticker pack's metadata and its stickers between Gson JSON, whose keys are fixed by
 * the @SerializedName names, and Android parcels. Most metadata is final and set once by the
 * public constructor. imageDataVersion, androidPlayStoreLink, the sticker list and the whitelist
 * flag can change afterwards. The parcel constructor and writeToParcel must handle fields in
 * exactly the same order, because a parcel holds no field names.
 */
package com.lannetro.whatsappsticker.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/** A sticker pack in WhatsApp's sticker data model (the fields its content provider reports). */
public class StickerPack implements Parcelable {
    @SerializedName("identifier")
    public final String identifier;
    @SerializedName("name")
    public final String name;
    @SerializedName("publisher")
    public final String publisher;
    @SerializedName("tray_image_file")
    public final String trayImageFile;
    @SerializedName("publisher_email")
    public final String publisherEmail;
    @SerializedName("publisher_website")
    public final String publisherWebsite;
    @SerializedName("privacy_policy_website")
    public final String privacyPolicyWebsite;
    @SerializedName("license_agreement_website")
    public final String licenseAgreementWebsite;
    /**
     * Not final, unlike the other metadata, so callers may change it after construction; both the
     * constructor and the parcel carry it.
     */
    @SerializedName("image_data_version")
    public String imageDataVersion;
    @SerializedName("avoid_cache")
    public final boolean avoidCache;
    @SerializedName("animated_sticker_pack")
    public final boolean animatedStickerPack;
    /**
     * The constructor does not set this, so it stays null unless it is assigned later or read from
     * JSON or a parcel.
     */
    @SerializedName("android_play_store_link")
    public String androidPlayStoreLink;
    /**
     * Packs built by the constructor start with an empty list, so stickers can be added before
     * setStickers is ever called.
     */
    @SerializedName("stickers")
    private List<Sticker> stickers = new ArrayList<>();
    /**
     * Set through setIsWhitelisted after construction and carried through parcels as a single
     * byte.
     */
    private boolean isWhitelisted;

    public StickerPack(String identifier, String name, String publisher, String trayImageFile, String publisherEmail,
                       String publisherWebsite, String privacyPolicyWebsite, String licenseAgreementWebsite,
                       String imageDataVersion, boolean avoidCache, boolean animatedStickerPack) {
        this.identifier = identifier;
        this.name = name;
        this.publisher = publisher;
        this.trayImageFile = trayImageFile;
        this.publisherEmail = publisherEmail;
        this.publisherWebsite = publisherWebsite;
        this.privacyPolicyWebsite = privacyPolicyWebsite;
        this.licenseAgreementWebsite = licenseAgreementWebsite;
        this.imageDataVersion = imageDataVersion;
        this.avoidCache = avoidCache;
        this.animatedStickerPack = animatedStickerPack;
    }

    /**
     * Reads fields in the order writeToParcel writes them. A field moved in one method but not the
     * other shifts every later read onto the wrong value.
     */
    protected StickerPack(Parcel in) {
        identifier = in.readString();
        name = in.readString();
        publisher = in.readString();
        trayImageFile = in.readString();
        publisherEmail = in.readString();
        publisherWebsite = in.readString();
        privacyPolicyWebsite = in.readString();
        licenseAgreementWebsite = in.readString();
        imageDataVersion = in.readString();
        // Booleans travel as one byte: any non-zero byte reads as true, and writeToParcel only
        // writes 1 or 0.
        avoidCache = in.readByte() != 0;
        animatedStickerPack = in.readByte() != 0;
        androidPlayStoreLink = in.readString();
        // Rebuilds each Sticker through its CREATOR, pairing with writeTypedList in writeToParcel.
        stickers = in.createTypedArrayList(Sticker.CREATOR);
        isWhitelisted = in.readByte() != 0;
    }

    public static final Creator<StickerPack> CREATOR = new Creator<StickerPack>() {
        @Override
        public StickerPack createFromParcel(Parcel in) {
            return new StickerPack(in);
        }

        @Override
        public StickerPack[] newArray(int size) {
            return new StickerPack[size];
        }
    };

    public boolean isAnimatedStickerPack() {
        return animatedStickerPack;
    }

    /**
     * Returns the list field itself, so changes made through it change this pack.
     */
    public List<Sticker> getStickers() {
        return stickers;
    }

    public void setStickers(List<Sticker> stickers) {
        this.stickers = stickers;
    }

    public boolean getIsWhitelisted() {
        return isWhitelisted;
    }

    public void setIsWhitelisted(boolean whitelisted) {
        isWhitelisted = whitelisted;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * This order is the contract the parcel constructor reads: nine strings, two flag bytes, the
     * store link, the typed sticker list, then the whitelist byte.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(identifier);
        dest.writeString(name);
        dest.writeString(publisher);
        dest.writeString(trayImageFile);
        dest.writeString(publisherEmail);
        dest.writeString(publisherWebsite);
        dest.writeString(privacyPolicyWebsite);
        dest.writeString(licenseAgreementWebsite);
        dest.writeString(imageDataVersion);
        dest.writeByte((byte) (avoidCache ? 1 : 0));
        dest.writeByte((byte) (animatedStickerPack ? 1 : 0));
        dest.writeString(androidPlayStoreLink);
        dest.writeTypedList(stickers);
        dest.writeByte((byte) (isWhitelisted ? 1 : 0));
    }
}
