package com.pelnera.uc.core.util;

import java.util.List;

/**
 * Wraps an HTML fragment in a full page whose inline style caps images and paragraphs at the page
 * width and breaks long words. It can optionally add stylesheet links and zero body margins.
 */
public class HtmlAdaptU {

    public static String adapt(String source, List<String> linkedCss) {
        return adapt(source, linkedCss, false);
    }

    public static String adapt(String source, List<String> linkedCss, boolean zeroMargin) {
        String zeroRule = "";
        // Every '#' is removed from the fragment before wrapping, wherever it appears, including
        // inside text and attribute values.
        source = source.replace("#", "");
        StringBuilder cssBuilder = new StringBuilder();
        if(linkedCss != null && !linkedCss.isEmpty()) {
            for (String css : linkedCss) {
                // Each entry becomes one link tag, in list order; a null or empty list adds none.
                cssBuilder.append("<link href='").append(css).append("' rel='stylesheet' />");
            }
        }
        if(zeroMargin) {
            zeroRule = " style='margin:0;padding:0'";
        }
        source = "<html><head>" + cssBuilder.toString()
                + "<style>img{max-width: 100%; width:auto; height: auto;}p{max-width: 100%; width:auto; height: auto;word-break:break-all;}</style></head><body"
                    + zeroRule + ">" + source + "</body></html>";
        return source;
    }

    public static String adaptLongText(String source) {
        StringBuilder cssBuilder = new StringBuilder();
        // The text is placed inside a pre element with wrapping enabled, so its line breaks and
        // spaces are kept; cssBuilder stays empty, so no stylesheet is linked.
        source = "<html><head>" + cssBuilder.toString()
                + "<style>img{max-width: 100%; width:auto; height: auto;}p{max-width: 100%; width:auto; height: auto;word-break:break-all;}</style></head><body><pre style=\"word-wrap: break-word; white-space: pre-wrap;\">"
                + source + "</pre></body></html>";
        return source;
    }
}
