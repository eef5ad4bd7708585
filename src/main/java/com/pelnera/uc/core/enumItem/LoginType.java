package com.pelnera.uc.core.enumItem;

/**
 * How the current user logged in. UserModel stores the ordinal, and a fresh model holds 0, so
 * NONE must stay first.
 */
public enum LoginType {
    NONE,
    GUEST,
    PELNERA,
    FACEBOOK,
    GOOGLE,
    TWITTER
}
