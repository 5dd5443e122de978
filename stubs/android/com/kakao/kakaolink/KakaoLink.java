/*
 * Stand-in for com.kakao.kakaolink.KakaoLink (Kakao SDK 1.x, not served here): sends a link
 * message by handing it to an ACTION_SEND Intent as plain text.
 */
package com.kakao.kakaolink;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.kakao.util.KakaoParameterException;

public class KakaoLink {

    private KakaoLink() {
    }

    public static KakaoLink getKakaoLink(Context context) throws KakaoParameterException {
        if (context == null) {
            throw new KakaoParameterException("no context");
        }
        return new KakaoLink();
    }

    public KakaoTalkLinkMessageBuilder createKakaoTalkLinkMessageBuilder() {
        return new KakaoTalkLinkMessageBuilder();
    }

    public void sendMessage(String linkMessage, Context context) throws KakaoParameterException {
        if (linkMessage == null || linkMessage.length() == 0) {
            throw new KakaoParameterException("the link message is empty");
        }
        // Unlike the Kakao SDK, which opens KakaoTalk with the link message, this stub offers the
        // text to any app that takes shared plain text.
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, linkMessage);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
