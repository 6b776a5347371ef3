/*
 * Adds a topic button to the chat input panel. It looks up the current team and opens the topic
 * creation screen with it.
 */
package com.melvimex.community.session;

import android.content.Intent;

import com.alibaba.android.arouter.launcher.ARouter;
import com.melvimex.community.R;
import com.netease.nim.uikit.business.session.actions.BaseAction;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.team.TeamService;
import com.netease.nimlib.sdk.team.model.Team;

public class TopicAction extends BaseAction {

    public TopicAction() {
        // Supplies the icon and label the input panel shows for this action.
        super(R.mipmap.ic_action_topic, R.string.input_panel_topic);
    }

    private void createTopic() {
        // The session account is used as the team id. The resulting Team goes to the create screen
        // as a Serializable extra, and request code 100 tags the reply sent to onActivityResult.
        Team team = NIMClient.getService(TeamService.class).queryTeamBlock(this.getAccount());
        ARouter.getInstance().build("/community/topic/create")
                .withSerializable("team", team)
                .navigation(getActivity(), 100);
    }

    @Override
    public void onClick() {
        createTopic();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }
}
