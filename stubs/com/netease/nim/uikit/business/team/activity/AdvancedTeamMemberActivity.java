// Stand-in for the NetEase NIM UI kit's team member list: all members of a team (NIM SDK), owner
// and managers first; a tap opens the member's profile. A long-press opens the app's MemberMuteActivity
// for the owner on any other member and for a manager on a plain member; the chosen length is shown once muted.
package com.netease.nim.uikit.business.team.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.netease.nim.uikit.api.NimUIKit;
import com.netease.nim.uikit.business.team.helper.TeamHelper;
import com.netease.nim.uikit.business.uinfo.UserInfoHelper;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.team.TeamService;
import com.netease.nimlib.sdk.team.constant.TeamMemberType;
import com.netease.nimlib.sdk.team.model.TeamMember;

import java.util.ArrayList;
import java.util.List;

public class AdvancedTeamMemberActivity extends AppCompatActivity {
    private static final String EXTRA_ID = "EXTRA_ID";

    public static void startActivityForResult(Activity activity, String teamId, int requestCode) {
        activity.startActivityForResult(new Intent(activity, AdvancedTeamMemberActivity.class).putExtra(EXTRA_ID, teamId), requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("群成员");
        String teamId = getIntent().getStringExtra(EXTRA_ID);
        ListView listView = new ListView(this);
        setContentView(listView);
        List<String> accounts = new ArrayList<>();
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, new ArrayList<>());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener((parent, view, position, id) -> TeamHelper.forwardInfo(this, teamId, accounts.get(position)));
        List<TeamMemberType> types = new ArrayList<>();
        listView.setOnItemLongClickListener((parent, view, position, id) -> {
            String me = NimUIKit.getAccount();
            int mine = accounts.indexOf(me);
            if (mine < 0 || types.get(mine) == TeamMemberType.Normal || position == mine
                    || types.get(mine) == TeamMemberType.Manager && types.get(position) != TeamMemberType.Normal) {
                return false;
            }
            MemberMuteActivity.Companion.start(this, teamId, accounts.get(position));
            return true;
        });
        NIMClient.getService(TeamService.class).queryMemberList(teamId).setCallback(new RequestCallback<List<TeamMember>>() {
            @Override
            public void onSuccess(List<TeamMember> members) {
                List<TeamMember> sorted = new ArrayList<>(members);
                sorted.sort(TeamHelper.teamMemberComparator);
                for (TeamMember m : sorted) {
                    accounts.add(m.getAccount());
                    types.add(m.getType());
                    String role = m.getType() == TeamMemberType.Owner ? "(群主)" : m.getType() == TeamMemberType.Manager ? "(管理员)" : "";
                    adapter.add(UserInfoHelper.getUserDisplayName(m.getAccount()) + role);
                }
            }

            @Override
            public void onFailed(int code) {
                Toast.makeText(AdvancedTeamMemberActivity.this, "获取群成员失败：" + code, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onException(Throwable exception) {
                Toast.makeText(AdvancedTeamMemberActivity.this, "获取群成员失败", Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == MemberMuteActivity.REQUEST_MUTE_MEMBER && resultCode == RESULT_OK) {
            Toast.makeText(this, "已禁言" + data.getStringExtra("desc"), Toast.LENGTH_SHORT).show();
        }
    }
}
