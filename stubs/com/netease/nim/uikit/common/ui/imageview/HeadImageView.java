// Stand-in for the NetEase NIM UI kit's HeadImageView: a round avatar loaded from the user's or
// team's icon URL (NIM SDK profile), with the kit's default pictures.
package com.netease.nim.uikit.common.ui.imageview;

import android.content.Context;
import android.util.AttributeSet;

import com.bumptech.glide.Glide;
import com.netease.nim.uikit.R;
import com.netease.nim.uikit.api.NimUIKit;
import com.netease.nimlib.sdk.team.model.Team;
import com.netease.nimlib.sdk.uinfo.model.UserInfo;

public class HeadImageView extends CircleImageView {
    public HeadImageView(Context context) {
        super(context);
    }

    public HeadImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void loadBuddyAvatar(String account) {
        UserInfo info = account == null ? null : NimUIKit.getUserInfoProvider().getUserInfo(account);
        load(info != null ? info.getAvatar() : null, R.drawable.nim_avatar_default);
    }

    public void loadTeamIconByTeam(Team team) {
        load(team != null ? team.getIcon() : null, R.drawable.nim_avatar_group);
    }

    private void load(String url, int defaultRes) {
        if (url == null || url.isEmpty()) {
            setImageResource(defaultRes);
        } else {
            Glide.with(getContext()).load(url).placeholder(defaultRes).error(defaultRes).into(this);
        }
    }
}
