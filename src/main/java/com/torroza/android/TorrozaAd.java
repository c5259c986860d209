/*
 * Holds one HTML ad. prepare stores the raw markup and pulls URLs out of _mm4rm_ scripts,
 * buildHtml then wraps that stored HTML in a styled body, and getLayout turns the ad into a cached
 * TorrozaAdLayout.
 */
package com.torroza.android;

import android.app.Activity;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TorrozaAd extends Ad {
    private String clickUrl;
    private String html;
    private int width;
    private int height;
    private AdLayout layout;
    private TorrozaAdSwitcher switcher;

    /**
     * Appends the prefix and a #RRGGBB colour from the low 24 bits: 0x123456 masks to 0x12, 0x34
     * and 0x56, giving "#123456". A null colour appends nothing, not even the prefix; the reused
     * array is copied by each append before toHex overwrites it.
     */
    private static void appendColor(StringBuffer buffer, String prefix, Integer color) {
        if(color != null) {
            buffer.append(prefix).append("#");
            char[] hex = new char[2];
            buffer.append(toHex((color.intValue() & 16711680) >> 16, hex));
            buffer.append(toHex((color.intValue() & '\uff00') >> 8, hex));
            buffer.append(toHex(color.intValue() & 255, hex));
        }

    }

    /**
     * Puts the uppercase hex digits of the low byte into out, high nibble first: 0x3C gives
     * '3','C'.
     */
    private static char[] toHex(int value, char[] out) {
        out[0] = "0123456789ABCDEF".charAt((value & 240) >> 4);
        out[1] = "0123456789ABCDEF".charAt(value & 15);
        return out;
    }
    
    protected TorrozaAd() {
        super(null, null);
    }

    @Override
    final void setSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    @Override
    final void setSwitcher(TorrozaAdSwitcher switcher) {
        this.switcher = switcher;
    }

    /**
     * Rewrites this.html as left by prepare, so each call wraps it again. With textColor null,
     * only the final "\">" closes the style attribute.
     */
    @Override
    final void buildHtml(Integer backgroundColor, Integer textColor, String align) {
        StringBuffer buffer = new StringBuffer("<body style=\"margin:0;padding:0;");
        appendColor(buffer, "background-color:", backgroundColor);
        appendColor(buffer, ";color:", textColor);
        appendColor(buffer, "\" link=\"", textColor);
        buffer.append("\">");
        if(align != null) {
            buffer.append("<div align=\"" + align + "\">");
        }

        boolean isAdtech;
        if(isAdtech = provider.networkId.equals("ADTECH")) {
            buffer.append("<script language=\"Javascript\" type=\"text/javascript\">");
        }

        buffer.append(this.html);
        if(isAdtech) {
            buffer.append("</script>");
        }

        if(align != null) {
            buffer.append("</div>");
        }

        buffer.append("</body>");
        this.html = buffer.toString();
    }

    final boolean hasClickUrl() {
        return this.clickUrl != null;
    }

    final String getClickUrl() {
        return this.clickUrl;
    }

    /**
     * -1 when the placement has an interstitial layout, else the value from setSize.
     */
    final int getWidth() {
        return placement.interstitialLayout() != null?-1:this.width;
    }

    final int getHeight() {
        return placement.interstitialLayout() != null?-1:this.height;
    }

    public String getHtml() {
        return this.html;
    }

    /**
     * Returns 1 once HTML is stored, or -1 for null or empty content, leaving html untouched.
     */
    @Override
    public int prepare(String content) {
        String result = null;
        int status = -1;
        if(content != null && content.length() != 0) {
            // Extracts the source and click URLs from _mm4rm_ script ads and tags the click link
            if(content.indexOf("_mm4rm_") > 0) {
                Matcher matcher;
                // No DOTALL or MULTILINE flag is used, so only single-line content matches. For
                // _mm4rm_click = "u"; clickUrl becomes u and the markup gets _mm4rm_click =
                // "#mm4rm=click";.
                if((matcher = Pattern.compile("(^.*_mm4rm_source\\s+=\\s+\")([^\"]*)(\".*var\\s+_mm4rm_click\\s+=\\s+\")([^\"]*)(\"\\s*;.*$)").matcher(content)).find()) {
                    try {
                        String prefix = matcher.group(1);
                        sourceUrl = matcher.group(2);
                        String middle = matcher.group(3);
                        this.clickUrl = matcher.group(4);
                        String suffix = matcher.group(5);
                        result = prefix + sourceUrl + middle + "#mm4rm=click" + suffix;
                    } catch (Exception ex) {
                        result = content;
                    }
                } else {
                    result = content;
                }

                // A marker with no parsable click URL still leaves clickUrl empty rather than
                // null, so hasClickUrl is true.
                if(this.clickUrl == null) {
                    this.clickUrl = "";
                }
            } else {
                result = content;
            }

            // Adds the noscript fallback only when text/javascript appears after the first
            // character and no noscript exists.
            this.html = result
                    + (result.indexOf("type=\"text/javascript\"") <= 0 || result.indexOf("<noscript>") >= 0 ? "" : "<noscript><p>No JavaScript support, or turned off.</p></noscript>");
            status = 1;
        }

        return status;
    }

    @Override
    public AdLayout getLayout(Activity activity) {
        // Built from the first activity only; later activities are ignored.
        if(this.layout == null) {
            this.layout = (new TorrozaAdLayout(this, activity)).createLayout();
        }

        return this.layout;
    }

    @Override
    public TorrozaAdSwitcher getSwitcher() {
        return this.switcher;
    }


}
