/*
 * Stand-in for com.kakao.usermgmt.LoginButton (Kakao SDK 1.x): the Kakao sign-in button. A click
 * opens the current Kakao session, which tells the app's SessionCallback.
 */
package com.kakao.usermgmt;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.kakao.auth.Session;

public class LoginButton extends FrameLayout {

    public LoginButton(Context context) {
        this(context, null);
    }

    public LoginButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Session session = Session.getCurrentSession();
                if (session != null) {
                    session.open();
                }
            }
        });
    }
}
