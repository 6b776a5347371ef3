/*
 * Forward picker built in code, without a layout file. onCreate collects friends and then teams
 * into contacts, fills a multiple-choice list with their names in the same order, and wires the
 * send button. selected maps the checked rows back to contacts. A confirming dialog then returns
 * those contacts and finishes the screen.
 */
package com.netease.nim.uikit.business.transfer;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.SparseBooleanArray;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.netease.nim.uikit.business.contact.core.model.IContact;
import com.netease.nim.uikit.business.uinfo.UserInfoHelper;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.friend.FriendService;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.team.TeamService;
import com.netease.nimlib.sdk.team.model.Team;

import java.util.ArrayList;
import java.util.List;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.melvimex.comm.arouter.IMKitRouter;

/**
 * Forward picker: the user's friends and teams; the picked ones, confirmed in TransferDialog with
 * a preview of the message, go back as "RESULT_DATA" (an ArrayList of TransferContact). The caller
 * sends the message.
 */
@Route(path = IMKitRouter.TRANSFER)
public class TransferActivity extends AppCompatActivity {
    private static final String EXTRA_MESSAGE = "message";
    public static final String RESULT_DATA = "RESULT_DATA";

    /**
     * Kept in the same order as the list rows, so a row's position is the index of its contact.
     */
    private final List<TransferContact> contacts = new ArrayList<>();
    private ListView listView;

    public static void start(Activity activity, IMMessage message, int requestCode) {
        // The message travels as a Serializable extra and is read back in onCreate.
        activity.startActivityForResult(new Intent(activity, TransferActivity.class).putExtra(EXTRA_MESSAGE, message), requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("选择联系人");
        // Used only to preview the message in the confirmation dialog.
        IMMessage message = (IMMessage) getIntent().getSerializableExtra(EXTRA_MESSAGE);

        List<String> friends = NIMClient.getService(FriendService.class).getFriendAccounts();
        // Either query may return null, which leaves that part of the list empty.
        if (friends != null) {
            for (String account : friends) {
                contacts.add(new TransferContact(account, false, UserInfoHelper.getUserDisplayName(account)));
            }
        }
        List<Team> teams = NIMClient.getService(TeamService.class).queryTeamListBlock();
        if (teams != null) {
            for (Team team : teams) {
                contacts.add(new TransferContact(team.getId(), true, team.getName()));
            }
        }
        List<String> names = new ArrayList<>();
        for (TransferContact c : contacts) {
            // Rows with type code 2 get a prefix, which marks teams in the plain text list.
            names.add((c.getContactType() == 2 ? "[群] " : "") + c.getDisplayName());
        }

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        listView = new ListView(this);
        listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_multiple_choice, names));
        // Height 0 with weight 1 gives the list all the space the button leaves.
        root.addView(listView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        Button send = new Button(this);
        send.setText("发送");
        root.addView(send, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        setContentView(root);

        send.setOnClickListener(v -> {
            ArrayList<TransferContact> selected = selected();
            // With nothing checked, a toast shows and no dialog opens.
            if (selected.isEmpty()) {
                Toast.makeText(this, "请选择联系人", Toast.LENGTH_SHORT).show();
                return;
            }
            TransferDialog dialog = new TransferDialog(this, null);
            // Set before show, so the confirm action is in place when the dialog appears. It
            // closes the dialog, returns the checked contacts as a Parcelable list and ends the
            // picker.
            dialog.onSendMessageListener = () -> {
                dialog.dismiss();
                setResult(RESULT_OK, new Intent().putParcelableArrayListExtra(RESULT_DATA, selected));
                finish();
            };
            // Copied into an IContact list, because the dialog takes the general contact type.
            dialog.setReceivers(new ArrayList<IContact>(selected), message);
            dialog.show();
        });
    }

    private ArrayList<TransferContact> selected() {
        ArrayList<TransferContact> result = new ArrayList<>();
        // The array also keeps rows that were checked and then cleared, with false values, hence
        // the valueAt test. Example: rows 0 and 3 are checked and row 1 was checked then cleared;
        // the keys are 0, 1 and 3, and the result holds contacts 0 and 3.
        SparseBooleanArray checked = listView.getCheckedItemPositions();
        for (int i = 0; checked != null && i < checked.size(); i++) {
            if (checked.valueAt(i)) {
                result.add(contacts.get(checked.keyAt(i)));
            }
        }
        return result;
    }
}
