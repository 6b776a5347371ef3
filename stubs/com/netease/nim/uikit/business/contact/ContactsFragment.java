// Stand-in for the NetEase NIM UI kit's ContactsFragment: the user's friends (NIM SDK), by name;
// a tap opens the P2P chat.
package com.netease.nim.uikit.business.contact;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.netease.nim.uikit.api.NimUIKit;
import com.netease.nim.uikit.business.contact.core.query.PinYin;
import com.netease.nim.uikit.business.uinfo.UserInfoHelper;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.friend.FriendService;

import java.util.ArrayList;
import java.util.List;

public class ContactsFragment extends Fragment {
    private final List<String> accounts = new ArrayList<>();
    private ArrayAdapter<String> adapter;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ListView listView = new ListView(inflater.getContext());
        adapter = new ArrayAdapter<>(inflater.getContext(), android.R.layout.simple_list_item_1, new ArrayList<>());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener((parent, view, position, id) ->
                NimUIKit.startP2PSession(requireContext(), accounts.get(position)));
        return listView;
    }

    @Override
    public void onResume() {
        super.onResume();
        List<String> friends = NIMClient.getService(FriendService.class).getFriendAccounts();
        accounts.clear();
        if (friends != null) {
            accounts.addAll(friends);
        }
        accounts.sort((a, b) -> PinYin.compare(UserInfoHelper.getUserDisplayName(a), UserInfoHelper.getUserDisplayName(b)));
        adapter.clear();
        for (String account : accounts) {
            adapter.add(UserInfoHelper.getUserDisplayName(account));
        }
    }
}
