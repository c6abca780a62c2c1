/*
 * Defines a closed set of app identifiers, each a name string and an integer type code. The
 * constructor is private, so the six constants are the only instances. Without an equals override,
 * comparing instances works by reference.
 */
package com.lannetro.downloadstatus.simple.bean.notification;

public final class StatusApp {
    public static final StatusApp WHATSAPP = new StatusApp("whatsapp", 1);
    public static final StatusApp INSTAGRAM = new StatusApp("instagram", 2);
    public static final StatusApp FACEBOOK = new StatusApp("facebook", 3);
    public static final StatusApp TWITTER = new StatusApp("twitter", 4);
    public static final StatusApp TIKTOK = new StatusApp("tiktok", 5);
    /**
     * OTHER takes type 0, outside the 1 to 5 range used by the named apps.
     */
    public static final StatusApp OTHER = new StatusApp("other", 0);

    private final String name;
    private final int type;

    private StatusApp(String name, int type) {
        this.name = name;
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public int getType() {
        return type;
    }

    @Override
    public String toString() {
        return "StatusApp{" +
                "name='" + name + '\'' +
                ", type=" + type +
                '}';
    }
}
