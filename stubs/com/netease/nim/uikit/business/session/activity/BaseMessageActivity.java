// Stand-in for the NetEase NIM UI kit's chat screen: an activity holding the MessageFragment of one
// session (P2P or team), titled with the other user's or the team's name.
package com.netease.nim.uikit.business.session.activity;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.netease.nim.uikit.business.session.fragment.MessageFragment;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;

public abstract class BaseMessageActivity extends AppCompatActivity {
    public static final String EXTRA_ACCOUNT = "account";

    private MessageFragment fragment;

    protected abstract SessionTypeEnum getSessionType();

    protected abstract String getSessionTitle(String sessionId);

    protected String getSessionId() {
        return getIntent().getStringExtra(EXTRA_ACCOUNT);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(getSessionTitle(getSessionId()));
        if (savedInstanceState == null) {
            fragment = MessageFragment.newInstance(getSessionId(), getSessionType());
            getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        } else {
            fragment = (MessageFragment) getSupportFragmentManager().findFragmentById(android.R.id.content);
        }
    }

    /** The "+" actions start activities from this activity: their results go to the fragment's actions. */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (fragment != null) {
            fragment.onActivityResult(requestCode, resultCode, data);
        }
    }
}
