/*
 * Shows, publishes, re-edits and deletes a pinned notice for the `tid` passed in by the router.
 * `binds()` takes the injected extras and closes the screen if `tid` is missing. It picks the
 * editable or read-only layout from `admin`. It then builds `mNotice` from the passed extras or
 * loads it through `mViewModel.noticeList`. Both time rows share one lazily built picker, and the
 * `start` flag tells `onTimeSelected` which date to fill. Publish checks the inputs, then calls
 * `publishNotice` when `mNotice.id` is null and `editNotice` otherwise. Delete asks for
 * confirmation before calling `delNotice`. `btnEnable` keeps both buttons inert until `mNotice`
 * has been assigned.
 */
package com.melvimex.community.views.activity

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.graphics.Color
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.bigkoo.pickerview.builder.TimePickerBuilder
import com.bigkoo.pickerview.listener.OnTimeSelectListener
import com.melvimex.base.BaseApplication
import com.melvimex.base.ext.reactivex.clicksThrottleFirst
import com.melvimex.base.utils.getDateTime
import com.melvimex.base.utils.showConfirmDialog
import com.melvimex.base.utils.toastWaring
import com.melvimex.base.view.activity.BaseActivity
import com.melvimex.base.view.widget.LoadingDialog
import com.melvimex.comm.arouter.CommunityRouter
import com.melvimex.comm.entity.Notice
import com.melvimex.community.R
import com.melvimex.community.di.communityKodeinModule
import com.melvimex.community.util.GetUrlUtils
import com.melvimex.community.viewmodels.CommunityHotTopicViewModel
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.core.BasePopupView
import com.lxj.xpopup.interfaces.OnConfirmListener
import com.uber.autodispose.autoDispose

import java.util.Calendar
import java.util.Date

import mehdi.sakout.fancybuttons.FancyButton

import org.kodein.di.Kodein
import org.kodein.di.generic.instance

@Route(path = CommunityRouter.ACTIVITY_NOTICE_EDIT)
class NoticeEditActivity : BaseActivity() {

    /**
     * Filled from the extra named "id" rather than the field name, and only used when the caller
     * also supplies `cmt`.
     */
    @JvmField
    @Autowired(name = "id")
    var noticeId: String? = null

    @JvmField
    @Autowired
    var tid: String? = null

    @JvmField
    @Autowired
    var dts: String? = null

    @JvmField
    @Autowired
    var dte: String? = null

    @JvmField
    @Autowired
    var nme: String? = null

    @JvmField
    @Autowired
    var cmt: String? = null

    /**
     * Defaults to false when the extra is absent. It controls the bottom buttons, which layout is
     * shown, the time rows and whether the picker rows react to taps.
     */
    @JvmField
    @Autowired
    var admin: Boolean = false

    /**
     * The graph is built on first access, extends the parent graph and adds the community module;
     * `mViewModel` is resolved from it.
     */
    override val kodein = Kodein.lazy(false) {
        extend(parentKodein)
        import(communityKodeinModule)
    }
    override val layoutId: Int = R.layout.activity_notice_edit
    /**
     * Assigned either at once in the `cmt` branch or later in the `noticeList` success callback.
     * Both buttons check `btnEnable` before touching it, so a tap before loading finishes does
     * nothing instead of reading an uninitialized property.
     */
    private lateinit var mNotice: Notice

    private val mViewModel by instance<CommunityHotTopicViewModel>()
    /**
     * Keep the last picked values so the picker reopens on them; both stay null until the first
     * selection.
     */
    private var startDate: Calendar? = null
    private var endDate: Calendar? = null
    private var startTime: String? = null
    private var endTime: String? = null
    private var btnEnable: Boolean = false
    /**
     * Set by the row that was tapped, before the picker is shown, and read when a date is
     * selected.
     */
    private var start: Boolean = true
    /**
     * Touching outside cannot dismiss it, so it stays up until a request callback dismisses it.
     */
    private val loadingPop: BasePopupView by lazy {
        XPopup.Builder(this).hasShadowBg(false).dismissOnTouchOutside(false).asCustom(LoadingDialog(this))
    }

    override fun binds() {
        // The cast is nullable, so the copy handlers reach the clipboard through a safe call.
        val cmb = getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager?
        ARouter.getInstance().inject(this)
        if (tid == null) {
            finish()
            return
        }
        findViewById<LinearLayout>(R.id.ll_bottom).visibility = if (admin) View.VISIBLE else View.GONE
        if (admin) {
            findViewById<LinearLayout>(R.id.editLayout).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.textLayout).visibility = View.GONE
        } else {
            findViewById<LinearLayout>(R.id.editLayout).visibility = View.GONE
            findViewById<LinearLayout>(R.id.textLayout).visibility = View.VISIBLE
        }

        // A non-null `cmt` means the caller passed the notice content, so nothing is loaded. The
        // view is forced read-only even for admins, who only get the delete button.
        if (cmt != null) {
            findViewById<LinearLayout>(R.id.editLayout).visibility = View.GONE
            findViewById<LinearLayout>(R.id.textLayout).visibility = View.VISIBLE
            findViewById<FancyButton>(R.id.btn_publish).visibility = View.GONE
            findViewById<FancyButton>(R.id.btn_del).visibility = View.GONE
            if (admin) {
                findViewById<FancyButton>(R.id.btn_del).visibility = View.VISIBLE
                // Only admins can act in this branch; non-admins have no visible buttons anyway.
                btnEnable = true
            }
            findViewById<TextView>(R.id.contentTitle).text = nme
            findViewById<TextView>(R.id.content).text = cmt
            // `tid` cannot be null here because `binds` returned earlier in that case.
            mNotice = Notice(noticeId, tid!!, dts, dte, nme, cmt)
            // Long press copies the shown text to the clipboard; returning false leaves the event
            // unconsumed.
            findViewById<TextView>(R.id.content).setOnLongClickListener {
                val cd = ClipData.newPlainText("text", findViewById<TextView>(R.id.content).text.toString())
                cmb?.setPrimaryClip(cd)
                Toast.makeText(BaseApplication.INSTANCE!!, "复制成功", Toast.LENGTH_SHORT).show()
                return@setOnLongClickListener false
            }
            GetUrlUtils.getTextUrl(findViewById<TextView>(R.id.content), findViewById<TextView>(R.id.content).text.toString())
        } else {
            // The first element of the returned list is taken as the current notice.
            mViewModel.noticeList(tid!!, {
                if (!it.isNullOrEmpty()) {
                    findViewById<FancyButton>(R.id.btn_publish).text = "重新编辑"
                    findViewById<FancyButton>(R.id.btn_del).visibility = View.VISIBLE
                    mNotice = it[0]
                } else {
                    findViewById<FancyButton>(R.id.btn_publish).text = "置顶发布"
                    findViewById<FancyButton>(R.id.btn_del).visibility = View.GONE
                    mNotice = Notice(null, tid!!, startTime, endTime, null, null)
                    if (!admin) {
                        findViewById<EditText>(R.id.et_title).hint = "暂无置顶标题"
                        findViewById<EditText>(R.id.et_content).hint = "暂无置顶通知"
                        findViewById<TextView>(R.id.content).hint = "暂无置顶通知"
                        findViewById<TextView>(R.id.contentTitle).hint = "暂无置顶标题"
                    }
                }

                // The time rows are only made visible for admins; for non-admins they keep the
                // layout's visibility.
                if(admin){
                    findViewById<RelativeLayout>(R.id.rl_start_time).visibility = View.VISIBLE
                    findViewById<RelativeLayout>(R.id.rl_end_time).visibility = View.VISIBLE
                }
                findViewById<EditText>(R.id.et_title).setText(mNotice.nme)
                findViewById<EditText>(R.id.et_content).setText(mNotice.cmt)
                findViewById<TextView>(R.id.contentTitle).text = mNotice.nme
                findViewById<TextView>(R.id.content).text = mNotice.cmt
                if(!admin){
                    findViewById<TextView>(R.id.content).setOnLongClickListener {
                        val cd = ClipData.newPlainText("text", findViewById<TextView>(R.id.content).text.toString())
                        cmb?.setPrimaryClip(cd)
                        Toast.makeText(BaseApplication.INSTANCE!!, "复制成功", Toast.LENGTH_SHORT).show()
                        return@setOnLongClickListener false
                    }
                    GetUrlUtils.getTextUrl(findViewById<TextView>(R.id.content), findViewById<TextView>(R.id.content).text.toString())
                }
                findViewById<TextView>(R.id.tv_time_begin).text = mNotice.dts
                findViewById<TextView>(R.id.tv_time_end).text = mNotice.dte
                // Set in both branches only after `mNotice` is assigned. If loading fails, both
                // stay unset and the buttons do nothing.
                btnEnable = true
            }, {
                showError(it)
            })
        }

        // `clicksThrottleFirst` drops rapid repeat taps, and `autoDispose` ties the subscription
        // to `scopeProvider`.
        findViewById<RelativeLayout>(R.id.rl_start_time).clicksThrottleFirst()
                .autoDispose(scopeProvider)
                .subscribe {
                    if (!admin) return@subscribe
                    start = true
                    if (startDate != null) {
                        mTimePickerView.setDate(startDate)
                    }
                    mTimePickerView.show()
                }
        findViewById<RelativeLayout>(R.id.rl_end_time).clicksThrottleFirst()
                .autoDispose(scopeProvider)
                .subscribe {
                    if (!admin) return@subscribe
                    // An end time can only be picked once the begin text is non-empty.
                    if (findViewById<TextView>(R.id.tv_time_begin).text.isEmpty()) {
                        toastWaring("请选择开始时间")
                        return@subscribe
                    }
                    start = false
                    if (endDate != null) {
                        mTimePickerView.setDate(endDate)
                    }
                    mTimePickerView.show()
                }

        findViewById<FancyButton>(R.id.btn_publish).clicksThrottleFirst()
                .autoDispose(scopeProvider)
                .subscribe {
                    if (!btnEnable) return@subscribe
                    // The mode is read from the button label. When an existing notice is loaded,
                    // the first tap only clears the fields and swaps in a fresh `Notice` with a
                    // null id. It also hides delete, so the next tap publishes a new notice
                    // instead of editing.
                    if (findViewById<FancyButton>(R.id.btn_publish).text.toString() == "重新编辑") {
                        mNotice.id = null
                        findViewById<EditText>(R.id.et_title).setText("")
                        findViewById<EditText>(R.id.et_content).setText("")
                        findViewById<TextView>(R.id.tv_time_begin).text = ""
                        findViewById<TextView>(R.id.tv_time_end).text = ""
                        findViewById<FancyButton>(R.id.btn_publish).text = "置顶发布"
                        findViewById<FancyButton>(R.id.btn_del).visibility = View.GONE
                        mNotice = Notice(null, tid!!, startTime, endTime, null, null)
                        return@subscribe
                    }
                    // Checks run in order: title, content, begin time, end time. Each failure
                    // shows a warning and stops, but values already copied stay in `mNotice`. For
                    // example, title "A" with empty content sets `mNotice.nme` to "A" and sends
                    // nothing.
                    val nmetxt = findViewById<EditText>(R.id.et_title).text.toString()
                    if (nmetxt.isEmpty()) {
                        toastWaring("请输入通知标题")
                        return@subscribe
                    }
                    mNotice.nme = nmetxt
                    val cmttxt = findViewById<EditText>(R.id.et_content).text.toString()
                    if (cmttxt.isEmpty()) {
                        toastWaring("请输入通知内容")
                        return@subscribe
                    }
                    mNotice.cmt = cmttxt
                    if (findViewById<TextView>(R.id.tv_time_begin).text.isEmpty()) {
                        toastWaring("请选择开始时间")
                        return@subscribe
                    }
                    mNotice.dts = findViewById<TextView>(R.id.tv_time_begin).text.toString()
                    if (findViewById<TextView>(R.id.tv_time_end).text.isEmpty()) {
                        toastWaring("请选择结束时间")
                        return@subscribe
                    }
                    mNotice.dte = findViewById<TextView>(R.id.tv_time_end).text.toString()
                    // The popup is dismissed in both callbacks. Only success closes the screen, so
                    // a failed request leaves the form as it was for another try.
                    loadingPop.show()
                    // A null id marks a notice not yet on the server. The edit path sets `tid`
                    // again from the extra before sending.
                    if (mNotice.id == null) {
                        mViewModel.publishNotice(mNotice, {
                            loadingPop.dismiss()
                            finish()
                        }, {
                            showError(it)
                            loadingPop.dismiss()
                        })
                    } else {
                        mNotice.tid = tid!!
                        mViewModel.editNotice(mNotice, {
                            loadingPop.dismiss()
                            finish()
                        }, {
                            showError(it)
                            loadingPop.dismiss()
                        })
                    }
                }
        findViewById<FancyButton>(R.id.btn_del).clicksThrottleFirst()
                .autoDispose(scopeProvider)
                .subscribe {
                    if (!btnEnable) return@subscribe
                    // The request only runs after the dialog is confirmed. In the fresh-notice
                    // state the delete button is hidden, so the id is read only for a loaded or
                    // passed notice.
                    showConfirmDialog("提示","确认删除吗", OnConfirmListener {
                        loadingPop.show()
                        mViewModel.delNotice(mNotice.id!!, {
                            loadingPop.dismiss()
                            finish()
                        }, {
                            showError(it)
                            loadingPop.dismiss()
                        })
                    })
                }
    }

    /**
     * The `Calendar` is created on first use and then set to the picked date, so reopening the
     * picker starts from it. The row text comes from `getDateTime`.
     */
    private fun onTimeSelected(date: Date, v: View?) {
        //选中事件回调
        if (start) {
            if (startDate == null)
                startDate = Calendar.getInstance()
            startDate?.time = date
            findViewById<TextView>(R.id.tv_time_begin).text = date.getDateTime()
        } else {
            if (endDate == null)
                endDate = Calendar.getInstance()
            endDate?.time = date
            findViewById<TextView>(R.id.tv_time_end).text = date.getDateTime()
        }
    }

    //时间选择器
    private val mTimePickerView by lazy {
        // The type flags show year, month, day, hour and minute but not seconds. The range starts
        // at the moment the picker is built and has no upper bound. It is built once and shared by
        // both time rows.
        val pvTime = TimePickerBuilder(this, OnTimeSelectListener { date, v ->
            onTimeSelected(date, v)
        }).setType(booleanArrayOf(true, true, true, true, true, false))
                .setCancelText("取消")//取消按钮文字
                .setSubmitText("确定")//确认按钮文字
                .setTitleSize(20)//标题文字大小
                .setTitleText("")//标题文字
                .setOutSideCancelable(false)//点击屏幕，点在控件外部范围时，是否取消显示
                .isCyclic(false)//是否循环滚动
                .setTitleColor(Color.BLACK)//标题文字颜色
                .setSubmitColor(Color.parseColor("#239479"))//确定按钮文字颜色
                .setCancelColor(Color.parseColor("#9A9A9A"))//取消按钮文字颜色
                .setTitleBgColor(Color.WHITE)//标题背景颜色
                .setBgColor(Color.WHITE)//滚轮背景颜色
                .setRangDate(Calendar.getInstance(), null)
                .setLabel("年", "月", "日", "时", "分", "秒")
                .isCenterLabel(true) //是否只显示中间选中项的label文字，false则每项item全部都带有label。
                .isDialog(false)//是否显示为对话框样式
                .build()
        pvTime
    }

    /**
     * The menu appears only when no content was passed in. It reuses the scan menu resource with
     * its item retitled.
     */
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        if (cmt == null) {
            menuInflater.inflate(R.menu.menu_code_scan, menu)
            menu.findItem(R.id.item_scan).setTitle("往期通知")
        }
        return super.onCreateOptionsMenu(menu)
    }

    /**
     * Any item opens the notice list route with the same `tid` and `admin`, then falls through to
     * the default handling.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        ARouter.getInstance().build("/community/notice/list")
                .withString("tid", tid)
                .withBoolean("admin", admin)
                .navigation()
        return super.onOptionsItemSelected(item)
    }
}
