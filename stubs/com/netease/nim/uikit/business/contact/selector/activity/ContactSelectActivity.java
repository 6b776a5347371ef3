// Stand-in for the NetEase NIM UI kit's contact selector: lists friends, own teams or one team's
// members (from the NIM SDK), lets the user pick, and returns the chosen ids as a String list
// under RESULT_DATA.
package com.netease.nim.uikit.business.contact.selector.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.SparseBooleanArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.netease.nim.uikit.R;
import com.netease.nim.uikit.business.contact.core.item.ContactItemFilter;
import com.netease.nim.uikit.business.contact.core.query.PinYin;
import com.netease.nim.uikit.business.uinfo.UserInfoHelper;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.friend.FriendService;
import com.netease.nimlib.sdk.team.TeamService;
import com.netease.nimlib.sdk.team.model.Team;
import com.netease.nimlib.sdk.team.model.TeamMember;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ContactSelectActivity extends AppCompatActivity {
    public static final String EXTRA_DATA = "EXTRA_DATA";
    public static final String RESULT_DATA = "RESULT_DATA";

    public enum ContactSelectType {
        BUDDY, TEAM_MEMBER, TEAM
    }

    public static class Option implements Serializable {
        public ContactSelectType type = ContactSelectType.BUDDY;
        /** Team whose members are listed (TEAM_MEMBER). */
        public String teamId;
        public String title;
        /** Title as a string resource, used when title is not set. */
        public int titleId;
        public boolean multi = true;
        public int maxSelectNum = Integer.MAX_VALUE;
        /** Contacts it filters are not listed. */
        public ContactItemFilter itemFilter;
        /** Contacts it filters are listed but cannot be picked. */
        public ContactItemFilter itemDisableFilter;
        /** Listed as picked already. */
        public ArrayList<String> alreadySelectedAccounts;
        /** Show how many are picked. */
        public boolean showContactSelectArea;
    }

    public static void startActivityForResult(Context context, Option option, int requestCode) {
        Intent intent = new Intent(context, ContactSelectActivity.class);
        intent.putExtra(EXTRA_DATA, option);
        // A context that is not an Activity starts the screen in a new task, so no result comes
        // back; the kit's version casts the context to Activity unconditionally.
        if (context instanceof Activity) {
            ((Activity) context).startActivityForResult(intent, requestCode);
        } else {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    private Option option;
    private final List<String> ids = new ArrayList<>();
    private final List<String> names = new ArrayList<>();
    private ListView listView;
    private TextView selectArea;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.nim_contact_select_activity);
        option = (Option) getIntent().getSerializableExtra(EXTRA_DATA);
        if (option == null) {
            option = new Option();
        }
        setTitle(option.title != null ? option.title : option.titleId != 0 ? getString(option.titleId) : "选择联系人");

        listView = findViewById(R.id.nim_contact_select_list);
        selectArea = findViewById(R.id.nim_contact_select_area);
        View confirm = findViewById(R.id.nim_contact_select_confirm);
        listView.setChoiceMode(option.multi ? ListView.CHOICE_MODE_MULTIPLE : ListView.CHOICE_MODE_SINGLE);
        confirm.setVisibility(option.multi ? View.VISIBLE : View.GONE);
        selectArea.setVisibility(option.multi && option.showContactSelectArea ? View.VISIBLE : View.GONE);
        listView.setOnItemClickListener((parent, view, position, id) -> {
            if (!option.multi) {
                finishWith(position);
                return;
            }
            if (checkedPositions().size() > option.maxSelectNum) {
                listView.setItemChecked(position, false);
                Toast.makeText(this, "最多选择" + option.maxSelectNum + "个", Toast.LENGTH_SHORT).show();
            }
            updateSelectArea();
        });
        confirm.setOnClickListener(v -> {
            ArrayList<String> selected = new ArrayList<>();
            for (int p : checkedPositions()) {
                selected.add(ids.get(p));
            }
            setResult(RESULT_OK, new Intent().putStringArrayListExtra(RESULT_DATA, selected));
            finish();
        });
        load();
    }

    private void finishWith(int position) {
        ArrayList<String> selected = new ArrayList<>();
        selected.add(ids.get(position));
        setResult(RESULT_OK, new Intent().putStringArrayListExtra(RESULT_DATA, selected));
        finish();
    }

    private void load() {
        switch (option.type) {
            case TEAM:
                List<Team> teams = NIMClient.getService(TeamService.class).queryTeamListBlock();
                List<String[]> teamRows = new ArrayList<>();
                if (teams != null) {
                    for (Team team : teams) {
                        teamRows.add(new String[]{team.getId(), team.getName()});
                    }
                }
                show(teamRows);
                break;
            case TEAM_MEMBER:
                NIMClient.getService(TeamService.class).queryMemberList(option.teamId).setCallback(new RequestCallback<List<TeamMember>>() {
                    @Override
                    public void onSuccess(List<TeamMember> members) {
                        List<String[]> rows = new ArrayList<>();
                        for (TeamMember m : members) {
                            rows.add(new String[]{m.getAccount(), UserInfoHelper.getUserDisplayName(m.getAccount())});
                        }
                        show(rows);
                    }

                    @Override
                    public void onFailed(int code) {
                        Toast.makeText(ContactSelectActivity.this, "获取群成员失败：" + code, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onException(Throwable exception) {
                        Toast.makeText(ContactSelectActivity.this, "获取群成员失败", Toast.LENGTH_SHORT).show();
                    }
                });
                break;
            case BUDDY:
            default:
                List<String[]> rows = new ArrayList<>();
                List<String> friends = NIMClient.getService(FriendService.class).getFriendAccounts();
                if (friends != null) {
                    for (String account : friends) {
                        rows.add(new String[]{account, UserInfoHelper.getUserDisplayName(account)});
                    }
                }
                show(rows);
                break;
        }
    }

    /** rows: {id, name}; filtered, sorted by name, then listed with the already selected ones checked. */
    private void show(List<String[]> rows) {
        ids.clear();
        names.clear();
        rows.removeIf(r -> option.itemFilter != null && option.itemFilter.filter(r[0]));
        rows.sort((a, b) -> PinYin.compare(a[1], b[1]));
        for (String[] r : rows) {
            ids.add(r[0]);
            names.add(r[1] != null ? r[1] : r[0]);
        }
        int layout = option.multi ? android.R.layout.simple_list_item_multiple_choice : android.R.layout.simple_list_item_single_choice;
        listView.setAdapter(new ArrayAdapter<String>(this, layout, names) {
            @Override
            public boolean areAllItemsEnabled() {
                return false;
            }

            @Override
            public boolean isEnabled(int position) {
                return option.itemDisableFilter == null || !option.itemDisableFilter.filter(ids.get(position));
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View v = super.getView(position, convertView, parent);
                v.setEnabled(isEnabled(position));
                return v;
            }
        });
        if (option.multi && option.alreadySelectedAccounts != null) {
            for (int i = 0; i < ids.size(); i++) {
                listView.setItemChecked(i, option.alreadySelectedAccounts.contains(ids.get(i)));
            }
        }
        updateSelectArea();
    }

    private List<Integer> checkedPositions() {
        List<Integer> result = new ArrayList<>();
        SparseBooleanArray checked = listView.getCheckedItemPositions();
        for (int i = 0; checked != null && i < checked.size(); i++) {
            if (checked.valueAt(i)) {
                result.add(checked.keyAt(i));
            }
        }
        return result;
    }

    private void updateSelectArea() {
        selectArea.setText("已选择 " + checkedPositions().size() + " 个");
    }
}
