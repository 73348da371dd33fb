/*
 * Measures an object by Java-serializing it into memory and counting the bytes, returning -1 for
 * null; the count includes the stream header, and an object that can't be serialized raises an
 * IOException.
 */
package com.zalvora.inigoandroid.utilitys;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;

public class Memory {

    public static final int sizeOfSerializable(Object instance) throws IOException {

        //Get the number of bytes of the object.
        if (instance == null) {
            return -1;
        }
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        ObjectOutputStream oos = new ObjectOutputStream(baos);
        oos.writeObject(instance);
        oos.flush();
        oos.close();
        byte[] byt = baos.toByteArray();
        return byt == null ? 0 : byt.length;
    }

}
