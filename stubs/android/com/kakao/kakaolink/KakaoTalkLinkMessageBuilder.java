/*
 * Stand-in for com.kakao.kakaolink.KakaoTalkLinkMessageBuilder (Kakao SDK 1.x): builds a
 * KakaoTalk link message from a text, an image and a web button, each at most once; build gives
 * the message as text.
 */
package com.kakao.kakaolink;

import com.kakao.util.KakaoParameterException;

public class KakaoTalkLinkMessageBuilder {

    private String mText;
    private String mImageSrc;
    private int mImageWidth;
    private int mImageHeight;
    private String mButtonText;
    private String mButtonUrl;

    KakaoTalkLinkMessageBuilder() {
    }

    public KakaoTalkLinkMessageBuilder addText(String text) throws KakaoParameterException {
        checkNew(mText, "text");
        mText = required(text, "text");
        return this;
    }

    public KakaoTalkLinkMessageBuilder addImage(String src, int width, int height) throws KakaoParameterException {
        checkNew(mImageSrc, "image");
        mImageSrc = required(src, "image");
        mImageWidth = width;
        mImageHeight = height;
        return this;
    }

    public KakaoTalkLinkMessageBuilder addWebButton(String text, String url) throws KakaoParameterException {
        checkNew(mButtonText, "web button");
        mButtonText = required(text, "web button text");
        mButtonUrl = required(url, "web button url");
        return this;
    }

    /** The message: its text, image and button on their own lines, in that order. */
    public String build() throws KakaoParameterException {
        if (mText == null && mImageSrc == null && mButtonText == null) {
            throw new KakaoParameterException("a link message needs a text, an image or a button");
        }
        // Unlike the Kakao SDK, whose build gives a link for KakaoTalk to open, this stub gives
        // readable text.
        StringBuilder message = new StringBuilder();
        if (mText != null) {
            message.append(mText);
        }
        if (mImageSrc != null) {
            appendLine(message, mImageSrc + " (" + mImageWidth + "x" + mImageHeight + ")");
        }
        if (mButtonText != null) {
            appendLine(message, mButtonText + ": " + mButtonUrl);
        }
        return message.toString();
    }

    private static void appendLine(StringBuilder message, String line) {
        if (message.length() > 0) {
            message.append('\n');
        }
        message.append(line);
    }

    private static void checkNew(String current, String part) throws KakaoParameterException {
        if (current != null) {
            throw new KakaoParameterException("the " + part + " is already added");
        }
    }

    private static String required(String value, String part) throws KakaoParameterException {
        if (value == null || value.length() == 0) {
            throw new KakaoParameterException("the " + part + " is empty");
        }
        return value;
    }
}
