/*
 * Shows the detail screen for one coupon and runs the single bottom button that claims, verifies
 * or buys it. binds first lets ARouter fill the routed fields, then wires the click handlers and
 * calls initCoupon. initCoupon asks CouponsViewModel for the coupon, and showDetails fills the
 * views. showDetails also stores the bean, verifyId, price and phoneNum, which the click handlers
 * later read, and then loads the comment list. The handlers do nothing until that first load
 * succeeds. onActivityResult reloads the coupon after a payment and passes share results to the
 * message service.
 */
@file:Suppress("DEPRECATION_ERROR")

package com.melvimex.mall.views.activity

import android.app.Activity
import android.content.Intent
import android.graphics.Paint
import android.net.Uri
import android.text.SpannableString
import android.text.Spanned
import android.text.style.RelativeSizeSpan
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView

import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.afollestad.materialdialogs.LayoutMode
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.bottomsheets.BottomSheet
import com.afollestad.materialdialogs.lifecycle.lifecycleOwner
import com.afollestad.materialdialogs.list.listItems
import com.bumptech.glide.Glide
import com.melvimex.base.ext.reactivex.clicksThrottleFirst
import com.melvimex.base.view.activity.BaseActivity
import com.melvimex.base.view.widget.roundimage.RoundedImageView
import com.melvimex.comm.arouter.IMMessageService
import com.melvimex.comm.arouter.MallRouter
import com.melvimex.comm.entity.CouponsDetailsBean
import com.melvimex.comm.ext.shareGroup
import com.melvimex.comm.ext.shareGroupCircle
import com.melvimex.comm.ext.showShareDialog
import com.melvimex.comm.image.GlideHelper
import com.melvimex.mall.R
import com.melvimex.mall.adapter.CouponEvaluateAdapter
import com.melvimex.mall.di.couponKodeinModule
import com.melvimex.mall.dialog.CouponVerifyDialog
import com.melvimex.mall.entity.CouponCommentItem
import com.melvimex.mall.viewmodels.CouponsViewModel
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.enums.PopupAnimation
import com.uber.autodispose.autoDisposable

import me.zhanghai.android.materialratingbar.MaterialRatingBar

import mehdi.sakout.fancybuttons.FancyButton

import org.kodein.di.Kodein
import org.kodein.di.generic.instance

@Route(path = MallRouter.ACTIVITY_COUPON_DETAIL_NEW)
class CouponDeatilNewActivity : BaseActivity() {

    /**
     * Extends the parent container and imports couponKodeinModule, so the CouponsViewModel below
     * can be resolved from this activity's own Kodein.
     */
    override val kodein = Kodein.lazy {
        extend(parentKodein)
        import(couponKodeinModule)
    }
    private val mViewModel by instance<CouponsViewModel>()

    /**
     * Filled from the "id" extra by ARouter.inject in binds, so it stays 0 until that call runs.
     */
    @JvmField
    @Autowired(name = "id")
    var couponId = 0

    /**
     * Injected by ARouter; while it is null, sharing to chat and forwarding the share result both
     * do nothing.
     */
    @JvmField
    @Autowired
    var imMessageService: IMMessageService? = null

    /**
     * Request codes that tell the share result apart from the payment result in onActivityResult.
     */
    private val REQUEST_SHARE_COUPON = 10001

    private val REQUEST_PAYMENT = 10002

    override val layoutId: Int
        get() = R.layout.activity_coupon_deatil_new

    override fun enableLoadSir(): Boolean = true

    /**
     * Taken from the bean's myid and sent to the verify request instead of couponId.
     */
    private var verifyId: Int = 0

    /**
     * Null until the first successful load and never reset to null afterwards, which is what the
     * later !! reads rely on.
     */
    private var couponsDetailsBean: CouponsDetailsBean? = null

    override fun binds() {

        // Must run before initCoupon, which reads couponId.
        ARouter.getInstance().inject(this)

        val back: ImageView = findViewById(R.id.coupon_detail_back)
        // Every click stream is throttled and bound to scopeProvider, so the subscriptions end
        // with the activity's scope.
        back.clicksThrottleFirst().autoDisposable(scopeProvider).subscribe {
            finish()
        }

        val iv_share: TextView = findViewById(R.id.iv_share)
        iv_share.clicksThrottleFirst().autoDisposable(scopeProvider).subscribe {
            // Sharing before the details have loaded is ignored; the three lambdas are chat
            // forward, group share and circle share.
            if (couponsDetailsBean != null) {

                showShareDialog(
                    "分享到",
                    {
                        imMessageService?.run {
                            forwardCouponMessage(this@CouponDeatilNewActivity,REQUEST_SHARE_COUPON,couponsDetailsBean!!)
                        }
                    },
                    { shareGroup(couponsDetailsBean!!.nme,couponsDetailsBean!!.usi,couponsDetailsBean!!.mii,"http://share.example/web/flzx/?id=${couponsDetailsBean!!.id}") },
                    { shareGroupCircle(couponsDetailsBean!!.nme,couponsDetailsBean!!.usi,couponsDetailsBean!!.mii,"http://share.example/web/flzx/?id=${couponsDetailsBean!!.id}") }
                )
            }
        }



        val phone: LinearLayout = findViewById(R.id.phone)
        phone.clicksThrottleFirst().autoDisposable(scopeProvider).subscribe {
            // Does nothing until showDetails has stored a number. Several numbers can be joined by
            // ";", so "111;222" becomes two list rows.
            phoneNum ?: return@subscribe
            val split = phoneNum!!.split(";").toTypedArray()
            MaterialDialog(this, BottomSheet(LayoutMode.WRAP_CONTENT)).show {
                title(text = "拨打电话")
                // The picked row opens the dialer with a tel: URI, which only fills in the number
                // and places no call; the sheet is then dismissed.
                listItems(items = split.toList()) { dialog, index, text ->
                    val intent1 = Intent("android.intent.action.DIAL")
                    val data = Uri.parse("tel:$text")
                    intent1.data = data
                    startActivity(intent1)
                    dismiss()
                }
                // Ties the sheet to this activity's lifecycle so it goes away when the activity is
                // destroyed.
                lifecycleOwner(this@CouponDeatilNewActivity)
            }
        }


        val bottom: LinearLayout = findViewById(R.id.bottomLayout)
        bottom.clicksThrottleFirst().autoDisposable(scopeProvider).subscribe {

            couponsDetailsBean ?: return@subscribe

            // The action is chosen from the button's current label, which showDetails set,
            // together with the stored price.
            bottomOperate(findViewById<TextView>(R.id.bottom).text.toString(), price)
        }

        initCoupon()

        //评论列表
        val recyclerView: RecyclerView = findViewById(R.id.recyclerView)
        // The adapter holds the same mEvaluations list that commentList changes in place.
        recyclerView.adapter = mAdapter
    }

    /**
     * Also called after claiming, commenting and paying, to redraw the whole screen from fresh
     * server data. The success path hides the LoadSir state before drawing; the failure path
     * reports the error twice, once with no argument and once with the error itself.
     */
    private fun initCoupon() {

        mViewModel.obtainCouponInfo(couponId, {
            mLoadService.showSuccess()
            showDetails(it)
        }, {
            showError()
            showError(it)
        })

    }

    /**
     * Set by showDetails to newPrice or prs; it stays 0 for free coupons, so the payment branch
     * does nothing for them.
     */
    private var price = 0.0

    /**
     * Compares the label with the exact strings written by showDetails. Any other label, such as a
     * price label like "¥9.9抢", falls through to the payment branch.
     */
    private fun bottomOperate(text: String, price: Double) {

        if (text == "领取到我的福利") {

            mViewModel.obtainCoupon(
                couponId, {
                    Toast.makeText(this@CouponDeatilNewActivity,"领取成功",Toast.LENGTH_SHORT).show()
                    // Reloads so the button and the claimed count show the new state.
                    initCoupon()
                }, {
                    showError(it)
                }
            )

        } else if (text == "立即核销") {

            // The loading popup is dismissed on both the success path and the failure path.
            loadingPopup.show()
            mViewModel.verifyCouponCode(
                verifyId, { bean ->
                    loadingPopup.dismiss()
                    // Shows the returned code (cod) in a popup that slides in from the top.
                    XPopup.Builder(this@CouponDeatilNewActivity).popupAnimation(PopupAnimation.TranslateFromTop)
                        .asCustom(CouponVerifyDialog(bean.cod, this@CouponDeatilNewActivity)).show()
                }, {
                    loadingPopup.dismiss()
                    showError(it)
                }
            )

        } else {

            if (price != 0.0) {
                // Opens the pay screen for a result; a RESULT_OK reply makes onActivityResult
                // reload the coupon.
                ARouter.getInstance().build("/mall/pay")
                    .withString("id", couponsDetailsBean!!.id.toString())
                    .withString("couponName", couponsDetailsBean!!.nme)
                    .withDouble("couponPrice", price).navigation(this, REQUEST_PAYMENT)

            }
        }
    }

    var page = 1

    /**
     * Changed in place and never replaced, because mAdapter keeps a reference to this list.
     */
    private val mEvaluations = arrayListOf<CouponCommentItem>()
    private val mAdapter = CouponEvaluateAdapter(mEvaluations)


    /**
     * Draws every part of the screen from the bean and saves the values the click handlers need.
     * It can run again after each reload.
     */
    fun showDetails(couponsBean: CouponsDetailsBean) {

        verifyId = couponsBean.myid

        couponsDetailsBean = couponsBean

        Glide.with(this).load(couponsBean.mii).into(findViewById<RoundedImageView>(R.id.logo))
        findViewById<TextView>(R.id.logo_title).text = couponsBean.nme
        // Dashes in both dates become dots, and the two dates are then joined with "-".
        val startTime = couponsBean.dts.replace("-", ".")
        val endTime = couponsBean.dte.replace("-", ".")
        findViewById<TextView>(R.id.time).text = "$startTime-$endTime"

        // Types 0 and 1 show the amount mjv with a ¥ sign, and type 2 shows the discount value zkv
        // followed by 折. Any other type leaves both views as they were.
        when (couponsBean.tpe) {
            0 -> {
                findViewById<TextView>(R.id.tv_price).text = "" + couponsBean.mjv.toString()
                findViewById<TextView>(R.id.priceSign).text = "¥"
            }
            1 -> {
                findViewById<TextView>(R.id.tv_price).text = "" + couponsBean.mjv.toString()
                findViewById<TextView>(R.id.priceSign).text = "¥"
            }
            2 -> {
                findViewById<TextView>(R.id.tv_price).text = couponsBean.zkv.toString() + "折"
            }
        }

        // State 0 is the claim flow and state 1 the verify flow. State 2 hides the button and
        // shows the used image, and state 3 hides it and shows the invalid image.
        if (couponsBean.ste == 0) {
            //领取
            if (couponsBean.cnu == couponsBean.cnt) {
                findViewById<LinearLayout>(R.id.bottomLayout).setBackgroundResource(R.drawable.bg_gray8)
                findViewById<LinearLayout>(R.id.bottomLayout).isClickable = false
                findViewById<TextView>(R.id.bottom).text = "已抢光"
            } else {
                findViewById<LinearLayout>(R.id.bottomLayout).setBackgroundResource(R.drawable.bg_red1)
                findViewById<LinearLayout>(R.id.bottomLayout).isClickable = true
                // A zero price prs means a free claim, so price keeps its earlier value.
                if (couponsBean.prs == 0.0) {
                    findViewById<TextView>(R.id.bottom).text = "领取到我的福利"
                } else {
                    // When redeemCodeSta is 2, the original price is shown struck through. A
                    // non-zero newPrice then becomes the price to pay.
                    if (couponsBean.redeemCodeSta == 2) {
                        findViewById<TextView>(R.id.priceText).visibility = View.VISIBLE
                        findViewById<TextView>(R.id.priceText).paint.flags = Paint.STRIKE_THRU_TEXT_FLAG
                        findViewById<TextView>(R.id.priceText).text = "¥" + couponsBean.prs
                        //有没有新人价？
                        if (couponsBean.newPrice == 0.0) {
                            findViewById<TextView>(R.id.bottom).text = "领取到我的福利"
                        } else {
                            price = couponsBean.newPrice

                            val html = "¥" + couponsBean.newPrice.toString() + "抢"
                            val span = SpannableString(html)
                            // The span runs from index 1 to length-1, so it enlarges only the
                            // number. For "¥9.9抢" (length 5) it covers indices 1 to 4, which is
                            // "9.9".
                            span.setSpan(RelativeSizeSpan(1.5f), 1, html.length - 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                            findViewById<TextView>(R.id.bottom).text = span

                        }
                    } else {
                        //抢购的时候没有新人价
                        price = couponsBean.prs
                        val html = "¥" + couponsBean.prs.toString() + "抢"
                        val span = SpannableString(html)
                        span.setSpan(RelativeSizeSpan(1.5f), 1, html.length - 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        findViewById<TextView>(R.id.bottom).text = span
                    }

                }
            }

        } else if (couponsBean.ste == 1) {
            //核销
            findViewById<LinearLayout>(R.id.bottomLayout).setBackgroundResource(R.drawable.bg_red3)
            findViewById<TextView>(R.id.bottom).text = "立即核销"
        } else if (couponsBean.ste == 2) {
            findViewById<LinearLayout>(R.id.bottomLayout).visibility = View.GONE
            findViewById<ImageView>(R.id.usedImg).visibility = View.VISIBLE
        } else if (couponsBean.ste == 3) {
            findViewById<LinearLayout>(R.id.bottomLayout).visibility = View.GONE
            findViewById<ImageView>(R.id.invalidImg).visibility = View.VISIBLE
        }

        // Posted so it runs after layout, when priceLayout1 has a measured width that the line can
        // copy. The line is hidden for free coupons and for type 2 discounts.
        findViewById<TextView>(R.id.bottom).post(object : Runnable {
            override fun run() {
                if (couponsBean.prs == 0.0 || couponsBean.tpe == 2) {
                    findViewById<View>(R.id.line_view).visibility = View.GONE
                } else {
                    findViewById<View>(R.id.line_view).layoutParams.width = findViewById<LinearLayout>(R.id.priceLayout1).width
                    findViewById<View>(R.id.line_view).visibility = View.VISIBLE
                }
            }
        })

        findViewById<TextView>(R.id.cnu).text = couponsBean.cnu.toString()
        findViewById<TextView>(R.id.cnt).text = "/限" + couponsBean.cnt.toString() + "份"
        findViewById<TextView>(R.id.useCondition).text = couponsBean.usc
        findViewById<TextView>(R.id.useExplain).text = couponsBean.usi
        findViewById<TextView>(R.id.address).text = couponsBean.mia
        findViewById<TextView>(R.id.addressDetails).text = couponsBean.mid
        // Read later by the phone click handler.
        this.phoneNum = couponsBean.mip

        GlideHelper.showUri(this, findViewById<RoundedImageView>(R.id.iv_merchant_logo), couponsBean.mii)
        GlideHelper.showUri(this, findViewById<RoundedImageView>(R.id.iv_coupon_logo), couponsBean.mii)
        findViewById<TextView>(R.id.tv_merchant_name).text = couponsBean.mim
        findViewById<TextView>(R.id.tv_coupon_name).text = couponsBean.nme
        findViewById<TextView>(R.id.tv_merchant_desc).text = couponsBean.tip

        // Opens the merchant page from cmt in the web view route, with the merchant name as its
        // title and type 2.
        findViewById<CardView>(R.id.card_merchant).clicksThrottleFirst().autoDisposable(scopeProvider).subscribe {
            ARouter.getInstance().build("/user/webview")
                .withString("title", couponsBean.mim)
                .withString("uri", couponsBean.cmt)
                .withInt("type", 2)
                .navigation()
        }


        // The comment form is shown only for a used coupon (state 2) that has not yet been rated
        // (has_pj 0).
        if (couponsBean.has_pj == 0 && couponsBean.ste == 2) {
            findViewById<LinearLayout>(R.id.ll_comment).visibility = View.VISIBLE
        } else {
            findViewById<LinearLayout>(R.id.ll_comment).visibility = View.GONE
        }

        findViewById<FancyButton>(R.id.btn_commit).clicksThrottleFirst().autoDisposable(scopeProvider).subscribe {
            // The star rating is converted to Int, so any fractional part is dropped.
            comment(couponsBean.id.toString(), findViewById<MaterialRatingBar>(R.id.starBar).rating.toInt(), findViewById<EditText>(R.id.et_comment).text.toString())
        }

        // Loads the comments only after the details, because it needs the coupon id.
        commentList(couponsBean.id.toString())

    }

    /**
     * Empty text shows a toast and sends nothing. On success, initCoupon reloads everything, which
     * also hides the form once has_pj changes and refreshes the comments.
     */
    private fun comment(id: String, score: Int, content: String) {
        if (content.length == 0) {
            Toast.makeText(this@CouponDeatilNewActivity, "说点什么吧...", Toast.LENGTH_SHORT).show()
            return
        }
        mViewModel.commentCoupon(
            id, score, content, {
                initCoupon()
            }, {
                showError(it)
            }
        )
    }

    /**
     * Updates the count label with the total cnt from the server. Page 1 replaces the list, while
     * any later page appends to it. Failures are ignored.
     */
    private fun commentList(cid: String) {

        mViewModel.commentList(
            cid, page, {
                findViewById<TextView>(R.id.tv_comment_count).text = "(" + it.cnt + "条)"

                if (page == 1) {
                    mEvaluations.clear()
                }
                mEvaluations.addAll(it.list)

                mAdapter.notifyDataSetChanged()
            }, {


            }
        )

    }

    /**
     * Only RESULT_OK results are handled. The share result is passed to the message service
     * together with the current coupon, and a finished payment reloads the coupon.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {

            if (requestCode == REQUEST_SHARE_COUPON){
                imMessageService?.run {
                    forwardResult(couponsDetailsBean!!,data!!)
                }
            }else if (requestCode == REQUEST_PAYMENT){
                initCoupon()
            }
        }
    }

    /**
     * Stays null until showDetails copies mip into it.
     */
    private var phoneNum: String? = null
}
