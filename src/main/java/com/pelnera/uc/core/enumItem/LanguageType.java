package com.pelnera.uc.core.enumItem;

/**
 * SDK languages. The ordinal indexes PelneraConstMap.cSDKLanguageCode and cSDKLocaleLanguage, so
 * the order must follow those arrays.
 */
public enum LanguageType {
    EN,
    JP,
    CN
}
