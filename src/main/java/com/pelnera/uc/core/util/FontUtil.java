package com.pelnera.uc.core.util;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;

import com.lohanry.android.framework.tools.Logger;
import com.pelnera.uc.core.PelneraConstMap;

import java.util.HashMap;

/**
 * Typefaces from the app's assets, and plain text made ready for Html.fromHtml.
 */
public class FontUtil {

    private static final String TAG = FontUtil.class.getSimpleName();
    private static final HashMap<String, Typeface> sFontCache = new HashMap<>();

    /**
     * Loads assets/fonts/&lt;fontName&gt; (the name includes its extension, e.g. "a.ttf") once and
     * keeps it. Returns null when the asset is missing or is not a font.
     */
    public static synchronized Typeface getFont(Context context, String fontName) {
        Typeface typeface = sFontCache.get(fontName);
        if (typeface == null) {
            String path = String.format(PelneraConstMap.cFontFilePathFormat, PelneraConstMap.cPreFontFolder, fontName);
            try {
                typeface = Typeface.createFromAsset(context.getAssets(), path);
                sFontCache.put(fontName, typeface);
            } catch (RuntimeException e) {
                Logger.error(TAG, "font not found:" + path);
            }
        }
        return typeface;
    }

    /**
     * Escapes the HTML characters of the text and turns its line breaks into &lt;br&gt;, so that
     * Html.fromHtml shows the text as written.
     */
    public static String text2html(String text) {
        return TextUtils.htmlEncode(text).replace("\r\n", "<br>").replace("\n", "<br>");
    }
}
