/*
 * Shows a list of preset report reasons for a post, user or group, lets the user pick one and add
 * a description, and submits the report through UserPageViewModel. binds reads the intent extras,
 * fills ReportAdapter with the list matching the type, subscribes to the view model's report
 * result stream and wires the submit button. The adapter's selectIndex is shared state: item
 * clicks change it and the submit handler reads it. A successful result shows a toast, hides the
 * keyboard and finishes the activity.
 */
package com.melvimex.community.views.activity

import android.content.Context
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.alibaba.android.arouter.facade.annotation.Route
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.melvimex.base.BaseApplication
import com.melvimex.base.ext.reactivex.clicksThrottleFirst
import com.melvimex.base.utils.RxSchedulers
import com.melvimex.base.view.activity.BaseActivity
import com.melvimex.base.viewstate.BaseDataViewState
import com.melvimex.comm.arouter.CommunityRouter
import com.melvimex.comm.manager.UserManager
import com.melvimex.community.R
import com.melvimex.community.di.communityKodeinModule
import com.melvimex.community.viewmodels.UserPageViewModel
import com.uber.autodispose.AutoDispose

import io.reactivex.functions.Consumer

import org.kodein.di.Kodein
import org.kodein.di.generic.instance

@Route(path = CommunityRouter.SERVICE_REPORT)
class ReportActivity : BaseActivity() {
    override val layoutId: Int = R.layout.activity_report

    /**
     * Taken from the "type" extra, defaulting to 0; only 0 to 3 fill the list and send a report,
     * so any other value leaves the screen empty and the button inert.
     */
    var reportTpe: Int = 0
    var reportId: String? = ""
    override fun binds() {
        val recyclerView:RecyclerView = findViewById(R.id.recyclerView)
        reportTpe=intent.getIntExtra("type",0)
        // A missing id becomes an empty string, so the report call never receives null.
        reportId=intent.getStringExtra("id") ?: ""
        recyclerView.layoutManager= LinearLayoutManager(this)
        recyclerView.adapter=reportAdapter
        // Types 0 and 1 share postString; only the numeric type sent to the view model differs.
        if(reportTpe==0){
            reportAdapter.setNewData(postString)
        }else if(reportTpe==1){
            reportAdapter.setNewData(postString)
        }else if(reportTpe==2){
            reportAdapter.setNewData(userString)
        }else if(reportTpe==3){
            reportAdapter.setNewData(groupString)
        }
        // The whole list is redrawn so the previously highlighted row loses its colours.
        reportAdapter.setOnItemChildClickListener { adapter, view, position ->
            reportAdapter.selectIndex=position
            reportAdapter.notifyDataSetChanged()
        }
        // Subscribed once here, before any submission, so results of later button taps reach
        // report; AutoDispose ends the subscription with the activity's scope.
        mViewModel.report().observeOn(RxSchedulers.ui)
            .`as`(AutoDispose.autoDisposable(scopeProvider)).subscribe (Consumer<BaseDataViewState<Any>> {
                report(it)
            })

        // Throttled clicks prevent rapid double submissions. The message is the selected reason,
        // two spaces, then the description, e.g. reason index 2 and typed "spam" gives that reason
        // followed by "  spam".
        findViewById<TextView>(R.id.up).clicksThrottleFirst().`as`(AutoDispose.autoDisposable(scopeProvider)). subscribe(Consumer<Unit> {
            if(reportTpe==0){
                mViewModel.report(reportId+"",UserManager.INSTANCE.id.toString(),0,reportAdapter.data[reportAdapter.selectIndex]+"  "+findViewById<EditText>(R.id.des).text.toString())
            }else if(reportTpe==1){
                mViewModel.report(reportId+"",UserManager.INSTANCE.id.toString(),1,reportAdapter.data[reportAdapter.selectIndex]+"  "+findViewById<EditText>(R.id.des).text.toString())
            }else if(reportTpe==2){
                mViewModel.report(reportId+"",UserManager.INSTANCE.id.toString(),2,reportAdapter.data[reportAdapter.selectIndex]+"  "+findViewById<EditText>(R.id.des).text.toString())
            }else if(reportTpe==3){
                mViewModel.report(reportId+"",UserManager.INSTANCE.id.toString(),3,reportAdapter.data[reportAdapter.selectIndex]+"  "+findViewById<EditText>(R.id.des).text.toString())
            }
        } )

    }
    /**
     * userString repeats these six reasons and adds one more; groupString has its own six.
     */
    val postString = listOf("诽谤辱骂", "淫秽色情", "垃圾广告、营销", "血腥暴力", "欺诈性内容", "违法内容（涉毒、暴恐、违禁品）")
    val userString = listOf("诽谤辱骂", "淫秽色情", "垃圾广告、营销", "血腥暴力", "欺诈性内容", "违法内容（涉毒、暴恐、违禁品）", "此账号可能被盗用了")
    val groupString = listOf("该群发布色情/违法等不良信息", "该群存在欺诈行为", "该群发布广告骚扰信息", "该群存在聚众赌博行为", "该群侵犯 未成年人权益", "该群存在其他违法行为")
    var reportAdapter = ReportAdapter()
    /**
     * Errors are shown; success requires both loading finished and data present, so intermediate
     * loading states are ignored.
     */
    private fun report(it: BaseDataViewState<Any>) {
        if(it.error!=null) {
            showError(it.error)
        }else if(!it.loading && it.data!=null){
            Toast.makeText(BaseApplication.INSTANCE!!, "举报成功,谢谢你的配合", Toast.LENGTH_SHORT).show()
            // hide the soft keyboard before closing
            val decorView = window.peekDecorView()
            // peekDecorView can return null, and a window without a token cannot be asked to hide
            // the keyboard.
            if (decorView != null && decorView.windowToken != null) {
                val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager;
                imm.hideSoftInputFromWindow(decorView.windowToken, 0);
            }
            finish()
        }
    }

    class ReportAdapter:BaseQuickAdapter<String,BaseViewHolder>(R.layout.report_layout){
        /**
         * Starts at 0, so the first reason is selected and a reason always exists when submitting.
         */
        var selectIndex:Int=0
        override fun convert(helper: BaseViewHolder, item: String) {
            helper.setText(R.id.name,item).addOnClickListener(R.id.name)
            // Compares the holder's current adapter position, so colours follow the selection
            // after notifyDataSetChanged.
            if(helper.adapterPosition==selectIndex){
                helper.setTextColor(R.id.name,helper.itemView.context.resources.getColor(R.color.white))
                helper.setBackgroundColor(R.id.name,helper.itemView.context.resources.getColor(R.color.color_language_kotlin))
            }else{
                helper.setTextColor(R.id.name,helper.itemView.context.resources.getColor(R.color.primaryLightColor))
                helper.setBackgroundColor(R.id.name,helper.itemView.context.resources.getColor(R.color.white))
            }
        }
    }

    /**
     * Builds the container lazily from the parent container plus the community module; mViewModel
     * below is resolved from it on first use in binds.
     */
    override val kodein: Kodein = Kodein.lazy(false){
        extend(parentKodein)
        import(communityKodeinModule)
    }
    private val mViewModel by instance<UserPageViewModel>()
}
