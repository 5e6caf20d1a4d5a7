package com.fenbetia;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/** MD5 over the byte arrays handed to {@link #update}. */
final class DigestBuilder {
    private final MessageDigest md;

    DigestBuilder() {
        try {
            md = MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    DigestBuilder update(byte[] bytes) {
        md.update(bytes);
        return this;
    }

    byte[] digest() {
        return md.digest();
    }
}
