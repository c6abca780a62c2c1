/*
 * Makes an OkHttp cookie storable with Java serialization. The cookie itself is transient, so
 * writeObject writes its fields one by one. readObject reads them back in the same order and
 * rebuilds a new cookie with Cookie.Builder. getCookies returns the rebuilt cookie when there is
 * one, otherwise the cookie passed to the constructor.
 */
package com.talriza.chat.net.cookie;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

import okhttp3.Cookie;

public class SerializableOkHttpCookies implements Serializable {
    /**
     * Cookie given at construction; being transient, it is null on an instance created by
     * deserialization.
     */
    private final transient Cookie cookies;
    /**
     * Set only by readObject, where it holds the cookie rebuilt from the stream.
     */
    private transient Cookie clientCookies;

    public SerializableOkHttpCookies(Cookie cookies) {
        this.cookies = cookies;
    }

    /**
     * Prefers the rebuilt cookie, so a deserialized instance returns what was read and a freshly
     * constructed one returns its constructor argument.
     */
    public Cookie getCookies() {
        Cookie bestCookies = cookies;
        if(clientCookies != null) {
            bestCookies = clientCookies;
        }
        return bestCookies;
    }

    /**
     * The field order here is the stream format: readObject must read the same nine values, in the
     * same order, with matching types.
     */
    private void writeObject(ObjectOutputStream out) throws IOException {
        out.writeObject(cookies.name());
        out.writeObject(cookies.value());
        out.writeLong(cookies.expiresAt());
        out.writeObject(cookies.domain());
        out.writeObject(cookies.path());
        out.writeBoolean(cookies.secure());
        out.writeBoolean(cookies.httpOnly());
        out.writeBoolean(cookies.hostOnly());
        out.writeBoolean(cookies.persistent());
    }

    private void readObject(ObjectInputStream objectInputStream) throws IOException, ClassNotFoundException{
        String name = (String) objectInputStream.readObject();
        String value = (String) objectInputStream.readObject();
        long expireAt = objectInputStream.readLong();
        String domain = (String) objectInputStream.readObject();
        String path = (String) objectInputStream.readObject();
        boolean secure = objectInputStream.readBoolean();
        boolean httpOnly = objectInputStream.readBoolean();
        boolean hostOnly = objectInputStream.readBoolean();
        boolean persistent = objectInputStream.readBoolean();
        Cookie.Builder builder = new Cookie.Builder();
        builder = builder.name(name);
        builder = builder.value(value);
        // Only persistent cookies get an expiry; a session cookie keeps the builder default.
        if(persistent) {
            builder = builder.expiresAt(expireAt);
        }
        // hostOnlyDomain restores a cookie that matches only its exact host, while domain restores
        // one that also matches subdomains, so the hostOnly flag survives the round trip.
        builder = hostOnly ? builder.hostOnlyDomain(domain) : builder.domain(domain);
        builder = builder.path(path);
        // secure() and httpOnly() take no argument and only switch a flag on, so a false value
        // leaves the builder unchanged.
        builder = secure ? builder.secure() : builder;
        builder = httpOnly ? builder.httpOnly() : builder;
        clientCookies = builder.build();
    }
}
