/*
 * Shows one group-buy sale in a bottom sheet and lets the user like it, delete it, share it, join
 * it, or open a past sale from the same team. popGroupInfo is the entry point. It resolves a view
 * model when none was passed, inflates and binds the layout, builds the MaterialDialog, and shows
 * it; the layout and dialog are built only on the first call and reused after that. A sale whose
 * id is 0 is a preview: join, share, like and delete controls are hidden, local image paths are
 * used, and the sale is neither fetched nor announced. refreshGroupInfo copies groupSale into the
 * views and adapters, and it runs again whenever a server call replaces groupSale.
 */
package com.netease.nim.uikit.business.group

import android.content.Context
import android.content.DialogInterface
import android.view.View
import android.webkit.WebView
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.updateLayoutParams
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.RecyclerView
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.bottomsheets.BottomSheet
import com.afollestad.materialdialogs.bottomsheets.setPeekHeight
import com.afollestad.materialdialogs.customview.customView
import com.alibaba.android.arouter.launcher.ARouter
import com.melvimex.base.ext.reactivex.clicksThrottleFirst
import com.melvimex.comm.ext.strikeMid
import com.melvimex.comm.image.GlideHelper
import com.netease.nim.uikit.R
import com.netease.nim.uikit.api.NimUIKit
import com.netease.nim.uikit.business.group.service.GroupRouterService
import com.netease.nim.uikit.business.session.helper.MessageBuilderExt
import com.netease.nim.uikit.di.uikitModule
import com.netease.nim.uikit.ext.obtainGroupTime
import com.netease.nim.uikit.viewmodels.UIKitViewModel
import com.netease.nimlib.sdk.msg.model.IMMessage
import com.uber.autodispose.AutoDispose
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider
import org.kodein.di.Kodein
import org.kodein.di.KodeinAware
import org.kodein.di.direct
import org.kodein.di.generic.instance
import org.kodein.di.generic.on

/**
 * Desc : 拼团信息
 */
class GroupInfoDialog(
    private val context: Context,
    private val teamId: Long = 0,
    private val message: IMMessage?,
    private var mUIKitViewModel: UIKitViewModel? = null,
    private val onCancel: (GroupSale?) -> Unit, private val onRefresh: (GroupSale?) -> Unit
) {
    private var limitTv: TextView? = null

    private var infoIntroPic: RecyclerView? = null

    /**
     * Each adapter below wraps the list declared just before it, so these lists are cleared and
     * refilled in place and the adapter is then notified; they are never reassigned.
     */
    private val joinMembers = arrayListOf<JoinMember>()
    private val mJoinMemberAdapter = GroupJoinMemberAdapter(joinMembers)
    private val groupPasts = arrayListOf<GroupSale>()
    private val mPastGroupAdapter = GroupPastAdapter(groupPasts)

    private val groupIntroPics = arrayListOf<String>()
    private val mGroupIntroPicAdapter = GroupIntroPicAdapter(groupIntroPics)
    private val mClient = MClient()

    /**
     * arouter接口
     */
    private var groupService: GroupRouterService? =
        ARouter.getInstance().navigation(GroupRouterService::class.java)

    /**
     * The sale currently on screen. popGroupInfo, the server refresh and a past-sale click all
     * replace it, and every refresh reads it.
     */
    private var groupSale: GroupSale? = null
    /**
     * Set on every popGroupInfo call, but the hiding in initGroupInfoViews only sees the value
     * from the first call, because the view is inflated once.
     */
    private var isPreview = false


    /**
     * Inflated on the first popGroupInfo call and kept for later calls, so every view reference
     * below stays bound to this one layout.
     */
    private var groupInfoView: View? = null

    /**
     * Created on the first popGroupInfo call; later calls only show it again.
     */
    private var materialDialog: MaterialDialog? = null //底部弹框
    private var infoCover: ImageView? = null
    private var infoCbWant: CheckBox? = null
    private var infoArrowBottom: ImageView? = null
    private var infoGroupName: TextView? = null
    private var infoSoldTv: TextView? = null
    private var infoGroupPrice: TextView? = null
    private var infoMarketPrice: TextView? = null
    private var infoGroupDuration: TextView? = null
    private var infoAvatar: ImageView? = null
    private var infoPublishName: TextView? = null
    private var infoGroupIntro: TextView? = null
    private var infoGroupJoin: LinearLayout? = null
    private var infoJoinNum: TextView? = null
    private var infoJoinRv: RecyclerView? = null
    private var infoShareIv: ImageView? = null
    private var infoJoinNowTv: TextView? = null
    private var infoJoinLl: LinearLayout? = null


    private var infoPastRv: RecyclerView? = null
    private var infoDelIv: ImageView? = null
    private var infoPastTitleTv: TextView? = null
    private var scrollView: NestedScrollView? = null
    private var webview: WebView? = null

    /**
     * Needs groupInfoView to be inflated already, since every lookup runs on it; popGroupInfo
     * calls it right after inflating.
     */
    private fun initGroupInfoViews() {
        groupInfoView?.run {
            infoCover = findViewById(R.id.iv_cover)
            infoCbWant = findViewById(R.id.cb_want)
            infoArrowBottom = findViewById(R.id.iv_arrow_bottom)
            infoGroupName = findViewById(R.id.tv_group_name)
            infoSoldTv = findViewById(R.id.tv_sold)
            infoGroupPrice = findViewById(R.id.tv_group_price)
            infoMarketPrice = findViewById(R.id.tv_market_price)
            infoGroupDuration = findViewById(R.id.tv_group_duration)
            infoAvatar = findViewById(R.id.iv_avatar)
            infoPublishName = findViewById(R.id.tv_publish_name)
            infoGroupIntro = findViewById(R.id.tv_group_intro)
            infoGroupJoin = findViewById(R.id.ll_group_join)
            // Same view as infoGroupJoin: that reference is hidden in preview, and this one gets
            // the join background and click handling.
            infoJoinLl = findViewById(R.id.ll_group_join)

            infoJoinNum = findViewById(R.id.tv_join_num)
            infoJoinRv = findViewById(R.id.rv_join_member)
            infoJoinNowTv = findViewById(R.id.tv_join_now)
            infoPastRv = findViewById(R.id.rv_group_past)
            infoIntroPic = findViewById(R.id.rv_intro_pic)
            infoShareIv = findViewById(R.id.iv_group_share)
            infoDelIv = findViewById(R.id.iv_group_del)
            infoPastTitleTv = findViewById(R.id.tv_group_past)
            scrollView = findViewById(R.id.scrollView)
            limitTv = findViewById(R.id.tv_limit)
            webview = findViewById(R.id.webView)
        }
        if (isPreview) {
            infoCbWant?.visibility = View.GONE
            infoGroupJoin?.visibility = View.GONE
            infoJoinNum?.visibility = View.GONE
            infoShareIv?.visibility = View.GONE
            infoDelIv?.visibility = View.GONE
            infoPastTitleTv?.visibility = View.GONE//不显示往期销售
        }
        //中间划线
        infoMarketPrice?.strikeMid()

        // The down arrow closes the sheet but keeps the view and dialog for reuse.
        infoArrowBottom?.setOnClickListener {
            materialDialog?.dismiss()
        }
        infoJoinRv?.adapter = mJoinMemberAdapter

        infoPastRv?.adapter = mPastGroupAdapter
        infoIntroPic?.adapter = mGroupIntroPicAdapter

        //往期商品空布局
        mPastGroupAdapter.setEmptyView(R.layout.layout_lottie_empty_box, infoPastRv)

        //点击往期商品进入详情
        mPastGroupAdapter.setOnItemClickListener { _, _, position ->
            mUIKitViewModel?.saleDetail(
                position = position,
                list = groupPasts,
                success = {
                    groupSale = it
                    refreshGroupInfo()
                    refreshGroupPastList()
                },
                error = { code, errorMessage ->
                    errorMessage?.let { Toast.makeText(context, it, Toast.LENGTH_SHORT).show() }
                },
            )


        }

        //想要
        infoCbWant?.setOnClickListener {
            // The checkbox has already toggled when the click arrives, so checked means the user
            // just liked the sale. The count changes locally without waiting for the server; for
            // example, 5 likes become 6 and the label reads "6人想要".
            if (groupSale != null) {
                if (infoCbWant!!.isChecked) {
                    mUIKitViewModel?.wantGroup(groupSale!!.id)
                    groupSale!!.likes += 1
                } else {
                    mUIKitViewModel?.cancelWantGroup(groupSale!!.id)
                    groupSale!!.likes -= 1
                }
                infoCbWant?.text = "${groupSale?.likes}人想要"
            }

        }
        //删除拼团
        infoDelIv?.setOnClickListener {
            // Deletion runs only after confirmation. On success it reloads the past list, shows a
            // toast and closes the sheet; failures are ignored.
            val alertDialog: AlertDialog = AlertDialog.Builder(context)
                .setTitle("温馨提示")
                .setIcon(R.mipmap.ic_launcher)
                .setMessage("确定删除发布拼团信息吗？")
                .setPositiveButton(
                    "确定"
                ) { _: DialogInterface?, _: Int ->
                    //删除拼团
                    mUIKitViewModel?.delGroup(groupId = groupSale!!.id, onSuccess = {
                        //刷新往期销售
                        refreshGroupPastList()
                        Toast.makeText(context, "删除拼团成功", Toast.LENGTH_SHORT).show()
                        materialDialog?.dismiss()
                    }, onFailed = { })
                }
                .setNegativeButton(
                    "取消"
                ) { _: DialogInterface?, _: Int -> }
                .create()
            alertDialog.show()
        }
    }


    /**
     * Must be called with an AppCompatActivity context, because the view-model lookup and the
     * click subscriptions cast to it.
     */
    fun popGroupInfo(
        sales: GroupSale?,
    ) {
        // A view model is built only if none was supplied and the sale is saved (non-zero id). The
        // Kodein instance extends the application's kodein, so the application context must
        // implement KodeinAware.
        if (mUIKitViewModel == null && sales != null && sales.id != 0L) {
            mUIKitViewModel = Kodein {
                extend((context.applicationContext as KodeinAware).kodein)
                import(uikitModule)
            }.on(context as AppCompatActivity).direct.instance()
        }

        groupSale = sales
        // Example: id 0 gives preview; id 42 gives a normal view; a null sale is not a preview.
        isPreview = sales != null && sales.id == 0L
        if (materialDialog == null) {
            if (groupInfoView == null) {
                groupInfoView = View.inflate(context, R.layout.pop_layout_group_info, null)
                initGroupInfoViews()
            }

            // A peek height of 5000 px is larger than most screens, so the sheet opens almost
            // fully expanded.
            materialDialog = MaterialDialog(context, BottomSheet())
                .cornerRadius(24f)
                .customView(
                    view = groupInfoView,
                    noVerticalPadding = true,
                    horizontalPadding = false
                )
                .setPeekHeight(5000)
        }
        materialDialog?.show()


        // Fetches the latest copy of the sale. The first result replaces groupSale and is passed
        // to onRefresh so the caller can update too; an empty result keeps the current sale.
        if (groupSale != null && groupSale!!.id != 0L) {
            //先获取服务器端最新数据
            mUIKitViewModel?.obtainSaleById(
                teamId, groupSale!!.id,
                onSuccess = {
                    if (it.isNotEmpty()) {
                        groupSale = it[0]
                        onRefresh.invoke(groupSale!!)
                        refreshGroupInfo()
                    }
                },
                { }
            )

            //刷新往期销售列表
            refreshGroupPastList()
        }

        // Runs at once with the sale that was passed in, so the sheet shows content before the
        // server answers; a later fetch refreshes it again.
        refreshGroupInfo()
        // Only a saved sale is announced to its team; a preview or a missing sale sends nothing.
        if (groupSale != null && groupSale!!.id != 0L) MessageBuilderExt.sendGroupShoppingMessage(
            teamId.toString(),
            groupSale!!.id,
            1
        )//发布拼团信息

    }

    /**
     * Does nothing for a null sale. needTop scrolls the sheet back to the top after the views are
     * filled.
     */
    private fun refreshGroupInfo(needTop: Boolean = false) {
        groupSale?.run {
            //封面
            var cover: String = this.cover
            // A preview has no uploaded cover yet, so a non-empty local path is shown instead of
            // the cover field.
            if (isPreview && groupSale?.localCoverPath.isNullOrEmpty().not()) {
                cover = groupSale?.localCoverPath.orEmpty()
            }

            infoCover?.let { GlideHelper.showUri(context, it, cover) }


            //拼团发起人
            GlideHelper.showUserAvatar(context, infoAvatar!!, groupSale?.avatar ?: "")

            infoGroupName?.text = this.title

            infoPublishName?.text = this.name

            // Shows sold and total, for example "已售：3/10".
            infoSoldTv?.text = "已售：${this.sold}/${this.total}"
            infoMarketPrice?.text = "¥${this.marketPrice}"
            infoGroupPrice?.text = "¥${this.groupPrice}"
            infoGroupDuration?.text = groupSale?.obtainGroupTime()
            infoGroupIntro?.text = groupSale?.intro ?: "拼团说明：无"
            infoCbWant?.text = "${groupSale?.likes}人想要"
            infoCbWant?.isChecked = groupSale?.liked == 1

            limitTv?.text = "（限购${groupSale?.limit}份）"

            //删除拼团
            infoDelIv?.visibility = if (NimUIKit.getAccount()
                    .toLong() == userId && groupSale?.state == 1
            ) View.VISIBLE else View.GONE
            //拼团状态：0-可参团；1-未开始；2-已结束；3-已售罄；4-已取消
            if (groupSale?.state != 0) {
                // Any state other than 0 greys out the join button. Its label comes from the
                // state, and unknown states get the same label as 1.
                infoJoinLl?.setBackgroundResource(R.drawable.bg_join_group_disable)
                infoJoinNowTv?.isEnabled = false

                infoJoinNowTv?.text = when (groupSale?.state) {
                    1 -> "未开始"
                    2 -> "已结束"
                    3 -> "已售罄"
                    4 -> "已取消"
                    else -> "未开始"
                }

            } else {
                infoJoinLl?.setBackgroundResource(R.drawable.bg_join_group)
                infoJoinNowTv?.text = "点击拼团"
                infoJoinNowTv?.isEnabled = true
            }
        }

        if (groupSale != null) {
            val joinMemberEntity = groupSale?.joinMemberEntity

            joinMemberEntity?.run {

                //去重 参拼人员
                val list = groupSale?.getJoinMembers()
                    ?.run {
                        // Removes duplicate members by id and keeps the first one seen; for
                        // example ids 7, 9, 7 become 7, 9 and the text reads "共有2人参与拼团". The
                        // deduplicated list is stored back on joinMemberEntity.
                        val set = HashSet<Any>()
                        ArrayList<JoinMember>().also {//这里需指定泛型
                            for (bb in this) {
                                if (set.add(bb.id)) {
                                    it.add(bb)
                                }
                            }
                        }
                    } ?: emptyList()
                this.joinMembers = list.toMutableList()
                infoJoinNum?.text = "共有${this.joinMembers.size}人参与拼团"
            }

            // The member adapter's list is rebuilt from getJoinMembers(), and the !! makes a null
            // result throw here.
            joinMembers.clear()
            //参拼人员
            joinMembers.addAll(groupSale?.getJoinMembers()!!)
            mJoinMemberAdapter.notifyDataSetChanged()
            //商品简介的图片
            groupIntroPics.clear()
            if (isPreview) {
                if (groupSale?.localGroupInfoImgPath != null) {
                    groupIntroPics.addAll(groupSale?.localGroupInfoImgPath!!)
                }

            } else {
                val intros = arrayListOf<String>()
                groupSale?.run {

                    if (this.serverImg != null) {
                        intros.addAll(groupSale?.serverImg!!.split(",")
                            .filter { it.isNotEmpty() && it.startsWith("http") })
                    }
                }
                groupIntroPics.addAll(intros)
            }
            mGroupIntroPicAdapter.notifyDataSetChanged()
            //分享
            infoShareIv?.run {
                // Share clicks are throttled and disposed with the activity lifecycle. The current
                // sale goes to onCancel, which the caller handles.
                this.clicksThrottleFirst()
                    .`as`(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(context as AppCompatActivity)))
                    .subscribe {
                        onCancel.invoke(groupSale)
                    }
            }
            //参团
            infoJoinLl?.run {
                // Join clicks are throttled as well and do nothing in preview. canBuy gets a join
                // observable for one item with no freight, using Alipay for normal sales and
                // balance otherwise. After that, the join is bound to the team together with the
                // source message, given as "uuid,time,fromAccount".
                this.clicksThrottleFirst()
                    .`as`(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(context as AppCompatActivity)))
                    .subscribe {
                        if (!isPreview)
                            groupSale?.let { sale ->
                                sale.canBuy(
                                    context,
                                    this@GroupInfoDialog,
                                    observable = mClient.getJoinGroupObservable(
                                        groupSale = sale,
                                        goodsNum = 1,
                                        freight1 = 0.0,
                                        isPayNow = true,
                                        purchaseType = if (sale.isNormal()) PURCHASE_BY_ALI_PAY else PURCHASE_BY_BALANCE
                                    )
                                ) {
                                    mUIKitViewModel?.bingJoingGroup(
                                        teamId = teamId,
                                        saleId = groupSale!!.id,
                                        messageContent = "${message?.uuid},${message?.time},${message?.fromAccount}",
                                        success = { join ->
                                            if (join == 1) {
                                                // A reply of 1 means the join went through; the
                                                // caller is told to refresh and a toast confirms it.
                                                // Error text from the server is shown as a toast.
                                                onRefresh.invoke(groupSale)
                                                Toast.makeText(context, "参团成功", Toast.LENGTH_SHORT).show()
                                            }
                                        },
                                        {
                                            it?.let { msg -> Toast.makeText(context, msg, Toast.LENGTH_SHORT).show() }
                                        }
                                    )
                                }
                            }
                    }

            }
            // The sale's HTML description is loaded with no base URL, so relative links inside it
            // cannot resolve.
            webview?.loadDataWithBaseURL(null, groupSale?.html, "text/html", "utf-8", null)
        }


        if (needTop) scrollView?.scrollTo(0, 0)
    }

    /**
     * 计算webview 高度
     */
    private fun measureWebviewHeight(onHeight: (Int) -> Unit) {
        // A pre-draw listener sets the WebView height to its content height times screen density;
        // for example, 300 × 3.0 gives 900 px. Returning true lets each frame draw.
        webview?.run {

            viewTreeObserver.addOnPreDrawListener {
                this.updateLayoutParams {
                    //webview 高度测量
                    //webview contentHeight 乘以屏幕密度
                    height =
                        ((this@run.contentHeight ?: 400) * this@run.resources.displayMetrics.density).toInt()
                }
                true
            }

        }
    }


    /**
     * Asks for past sales related to the current sale, using group id 0 when there is no sale. The
     * list is replaced only on success; a failure leaves the shown list as it was.
     */
    private fun refreshGroupPastList() {
        mUIKitViewModel?.obtainPastSales(teamId = teamId,
            groupId = groupSale?.id ?: 0,
            onSuccess = {
                groupPasts.clear()
                groupPasts.addAll(it)
                mPastGroupAdapter.notifyDataSetChanged()
            },
            { }
        )
    }


}
