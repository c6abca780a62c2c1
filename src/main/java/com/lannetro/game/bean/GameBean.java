/*
 * Describes one game entry that Gson reads and the app passes around as Serializable. game_id,
 * name, icon_url, zip_url and zip_md5 map to the annotated fields, while iconRes, path and
 * isSelected carry no SerializedName and so match JSON keys of their own names. Every field can be
 * changed through its setter.
 */
package com.lannetro.game.bean;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

import kotlin.jvm.internal.DefaultConstructorMarker;

@Keep
public final class GameBean implements Serializable {
  @SerializedName("game_id")
  private int id;
  private int iconRes;
  @SerializedName("name")
  private String name;
  private String path;
  @SerializedName("icon_url")
  private String icon;
  @SerializedName("zip_url")
  private String url;
  @SerializedName("zip_md5")
  private String md5;
  private boolean isSelected;

  public GameBean(int id, int iconRes, String name, String path, String icon, String url,
      String md5, boolean isSelected) {
    this.id = id;
    this.iconRes = iconRes;
    this.name = name;
    this.path = path;
    this.icon = icon;
    this.url = url;
    this.md5 = md5;
    this.isSelected = isSelected;
  }

  /**
   * Applies a bit mask before delegating: bit 16 nulls icon, 32 nulls url, 64 nulls md5 and 128
   * forces isSelected to false; the lower bits and the marker change nothing. Example: mask 48 (16
   * + 32) makes icon and url null but keeps md5 and isSelected.
   */
  public GameBean(int id, int iconRes, String name, String path, String icon, String url,
      String md5, boolean isSelected, int mask, DefaultConstructorMarker marker) {
    this(id, iconRes, name, path, (mask & 16) != 0 ? null : icon, (mask & 32) != 0 ? null : url,
        (mask & 64) != 0 ? null : md5, (mask & 128) != 0 ? false : isSelected);
  }

  public final String getIcon() {
    return this.icon;
  }

  public final int getIconRes() {
    return this.iconRes;
  }

  public final int getId() {
    return this.id;
  }

  public final String getMd5() {
    return this.md5;
  }

  public final String getName() {
    return this.name;
  }

  public final String getPath() {
    return this.path;
  }

  public final String getUrl() {
    return this.url;
  }

  public final boolean isSelected() {
    return this.isSelected;
  }

  public final void setIcon(String icon) {
    this.icon = icon;
  }

  public final void setIconRes(int iconRes) {
    this.iconRes = iconRes;
  }

  public final void setId(int id) {
    this.id = id;
  }

  public final void setMd5(String md5) {
    this.md5 = md5;
  }

  public final void setName(String name) {
    this.name = name;
  }

  public final void setPath(String path) {
    this.path = path;
  }

  public final void setSelected(boolean isSelected) {
    this.isSelected = isSelected;
  }

  public final void setUrl(String url) {
    this.url = url;
  }
}
