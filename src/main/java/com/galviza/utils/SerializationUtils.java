/*
 * Makes a deep copy of a serializable object by writing it to an in-memory byte array with Java
 * serialization and reading it straight back, so the result is a new object graph built from the
 * serialized form.
 */
package com.galviza.utils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * Deep copies through Java serialization.
 */
public class SerializationUtils {

    @SuppressWarnings("unchecked")
    public static <T extends Serializable> T clone(T object) {
        // A null object comes back as null without any stream being opened.
        if (object == null) {
            return null;
        }
        try {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            // The object stream is closed before bos is read, so its buffered block data is
            // flushed into bos first.
            try (ObjectOutputStream oos = new ObjectOutputStream(bos)) {
                oos.writeObject(object);
            }
            try (ObjectInputStream ois = new ObjectInputStream(new ByteArrayInputStream(bos.toByteArray()))) {
                return (T) ois.readObject();
            }
        } catch (IOException | ClassNotFoundException e) {
            // A non-serializable object anywhere in the graph makes writeObject throw an
            // IOException, which surfaces here as an unchecked exception.
            throw new IllegalStateException("clone failed", e);
        }
    }
}
