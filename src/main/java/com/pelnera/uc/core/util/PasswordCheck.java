package com.pelnera.uc.core.util;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;

/**
 * The password form sent as passwd_encrypt: the SHA-256 digest of the UTF-8 password as lowercase
 * hex. It is one-way and needs no key.
 */
public class PasswordCheck {

    private static final String ALGORITHM = "SHA-256";

    /**
     * @throws GeneralSecurityException when the platform lacks the digest algorithm
     */
    public static String encrypt(String password) throws GeneralSecurityException {
        byte[] digest = MessageDigest.getInstance(ALGORITHM).digest(password.getBytes(StandardCharsets.UTF_8));
        StringBuilder builder = new StringBuilder(digest.length * 2);
        for (byte b : digest) {
            builder.append(String.format("%02x", b));
        }
        return builder.toString();
    }
}
