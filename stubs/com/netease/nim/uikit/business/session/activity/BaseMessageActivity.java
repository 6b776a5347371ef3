// Stand-in for the NetEase NIM UI kit's chat screen: an activity holding the MessageFragment of one
// session (P2P or team), titled with the other user's or the team's name in its own title bar with a
// back control; createContentView lets a subclass lay out the screen around it (TeamMessageActivity's team header).
package com.netease.nim.uikit.business.session.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.netease.nim.uikit.R;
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

    /** Lays out the screen and answers the view the MessageFragment goes in: here all below the title bar. */
    protected int createContentView() {
        setContentView(R.layout.nim_message_activity);
        return R.id.nim_message_fragment;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(getSessionTitle(getSessionId()));
        int container = createContentView();
        if (savedInstanceState == null) {
            fragment = MessageFragment.newInstance(getSessionId(), getSessionType());
            getSupportFragmentManager().beginTransaction().add(container, fragment).commitNow();
        } else {
            fragment = (MessageFragment) getSupportFragmentManager().findFragmentById(container);
        }
        // The theme has no action bar: the layout's title bar (nim_message_title_bar) shows the title and goes back.
        ((TextView) findViewById(R.id.nim_message_title)).setText(getTitle());
        findViewById(R.id.nim_message_back).setOnClickListener(v -> onBackPressed());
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
