// Stand-in for the NetEase NIM UI kit's team chat screen (NimUIKit.startTeamSession): above the chat a header
// with what the app's classes give for the team, each part shown only when the server has one: the current
// group-buy (UIKitViewModel.obtainRecentSale in a CurrentSalePopView) and the open ones (obtainHotSales in a
// list with TeamHotSaleAdapter), a tap opening GroupInfoDialog; the pinned topic and the notice (the app's
// TopicService, CommunityRouter.SERVICE_IM_TOPIC), a tap calling its jumpTopicInfo / jumpNoticeInfo.
package com.netease.nim.uikit.business.session.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.melvimex.comm.arouter.CommunityRouter;
import com.melvimex.comm.arouter.TopicService;
import com.melvimex.comm.entity.Notice;
import com.melvimex.comm.entity.TopicInfo;
import com.netease.nim.uikit.R;
import com.netease.nim.uikit.api.NimUIKit;
import com.netease.nim.uikit.business.group.CurrentSalePopView;
import com.netease.nim.uikit.business.group.GroupInfoDialog;
import com.netease.nim.uikit.business.group.GroupSale;
import com.netease.nim.uikit.business.group.TeamHotSaleAdapter;
import com.netease.nim.uikit.di.UIKitModuleKt;
import com.netease.nim.uikit.viewmodels.UIKitViewModel;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.team.constant.TeamMemberType;
import com.netease.nimlib.sdk.team.model.Team;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;

import java.util.Collections;

import io.reactivex.android.schedulers.AndroidSchedulers;
import kotlin.Unit;
import org.kodein.di.Copy;
import org.kodein.di.Kodein;
import org.kodein.di.KodeinAware;
import org.kodein.di.KodeinAwareKt;
import org.kodein.di.KodeinContext;
import org.kodein.di.TypesKt;

public class TeamMessageActivity extends BaseMessageActivity {
    private UIKitViewModel viewModel;
    private GroupInfoDialog groupInfoDialog;

    @Override
    protected SessionTypeEnum getSessionType() {
        return SessionTypeEnum.Team;
    }

    @Override
    protected String getSessionTitle(String teamId) {
        Team team = NimUIKit.getTeamProvider().getTeamById(teamId);
        return team != null ? team.getName() : teamId;
    }

    @Override
    protected int createContentView() {
        setContentView(R.layout.nim_team_message_activity);
        return R.id.nim_team_message_fragment;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String teamId = getSessionId();
        // The app's view model as GroupInfoDialog gets it: the app's Kodein with uikitModule, on this activity.
        Kodein kodein = Kodein.Companion.invoke(false, builder -> {
            builder.extend(((KodeinAware) getApplicationContext()).getKodein(), false, Copy.NonCached.INSTANCE);
            builder.importAll(Collections.singletonList(UIKitModuleKt.getUikitModule()), false);
            return Unit.INSTANCE;
        });
        viewModel = KodeinAwareKt.getDirect(KodeinAwareKt.On(kodein, KodeinContext.Companion.invoke(TypesKt.TT(AppCompatActivity.class), this), null))
                .Instance(TypesKt.TT(UIKitViewModel.class), null);

        viewModel.obtainRecentSale(Long.parseLong(teamId), sales -> {
            if (!sales.isEmpty()) {
                FrameLayout current = findViewById(R.id.nim_team_current_sale);
                current.addView(new CurrentSalePopView(this, sales.get(0), sale -> {
                    openSale(teamId, sale);
                    return Unit.INSTANCE;
                }));
                current.setVisibility(View.VISIBLE);
            }
            return Unit.INSTANCE;
        }, e -> Unit.INSTANCE);
        viewModel.obtainHotSales(Long.parseLong(teamId), sales -> {
            if (!sales.isEmpty()) {
                RecyclerView hot = findViewById(R.id.nim_team_hot_sales);
                hot.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
                TeamHotSaleAdapter adapter = new TeamHotSaleAdapter(sales);
                adapter.setOnItemClickListener((a, v, position) -> openSale(teamId, sales.get(position)));
                hot.setAdapter(adapter);
                hot.setVisibility(View.VISIBLE);
            }
            return Unit.INSTANCE;
        }, e -> Unit.INSTANCE);

        TopicService topics = (TopicService) ARouter.getInstance().build(CommunityRouter.SERVICE_IM_TOPIC).navigation();
        topics.fetchStickerTopic(this, teamId);
        topics.observeStickerTopic(teamId).observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                .subscribe(state -> {
                    TopicInfo topic = state.getData();
                    TextView view = findViewById(R.id.nim_team_topic);
                    view.setVisibility(topic == null ? View.GONE : View.VISIBLE);
                    if (topic != null) {
                        view.setText("话题：" + topic.getName());
                        view.setOnClickListener(v -> topics.jumpTopicInfo(teamId, topic.getId()));
                    }
                });
        topics.fetchStickerNotice(this, teamId);
        topics.observeStickerNotice(teamId).observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                .subscribe(state -> {
                    Notice notice = state.getData();
                    TextView view = findViewById(R.id.nim_team_notice);
                    view.setVisibility(notice == null ? View.GONE : View.VISIBLE);
                    if (notice != null) {
                        view.setText("公告：" + notice.getNme());
                        view.setOnClickListener(v -> NimUIKit.getTeamProvider().fetchTeamMember(teamId, NimUIKit.getAccount())
                                .subscribe(m -> topics.jumpNoticeInfo(teamId, notice.getId(),
                                        m.getType() == TeamMemberType.Owner || m.getType() == TeamMemberType.Manager),
                                        e -> topics.jumpNoticeInfo(teamId, notice.getId(), false)));
                    }
                });
    }

    /** As the group-buy card does: one sheet, made on the first tap. */
    private void openSale(String teamId, GroupSale sale) {
        if (groupInfoDialog == null) {
            groupInfoDialog = new GroupInfoDialog(this, Long.parseLong(teamId), null, viewModel, s -> Unit.INSTANCE, s -> Unit.INSTANCE);
        }
        groupInfoDialog.popGroupInfo(sale);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        TeamMessageActivityPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
    }

    /** Audio permission granted: nothing more to prepare, the stand-in's input bar records no voice. */
    void requestAudioPermissions() {
    }

    void permissionsDenied() {
        Toast.makeText(this, "没有录音权限", Toast.LENGTH_SHORT).show();
    }

    void onCameraNeverAskAgain() {
        Toast.makeText(this, "录音权限已被禁止，请在设置中开启", Toast.LENGTH_SHORT).show();
    }
}
