/*
 * Lets the user pick how long to mute one team member, sends that to the server, and returns the
 * chosen minutes and label to the calling activity. The start method launches the screen for a
 * result, passing the team and member ids as extras, which binds reads back. The adapter's first
 * callback stores the picked entry in mMuteMinute and mMuteDesc. Confirm sends those values
 * through muteMember, and only a successful reply sets the result and closes the screen.
 */
package com.netease.nim.uikit.business.team.activity

import android.app.Activity
import android.content.Intent
import android.util.Log

import com.melvimex.base.http.GlobalErrorTransformer
import com.melvimex.base.http.GlobalHandlerResponse
import com.melvimex.base.http.Result
import com.melvimex.base.service.CommService
import com.melvimex.base.utils.RxSchedulers
import com.melvimex.base.view.activity.BaseBindingActivity
import com.netease.nim.uikit.BR
import com.netease.nim.uikit.R
import com.netease.nim.uikit.business.team.adapter.TeamMemberMuteTimeAdapter
import com.netease.nim.uikit.business.team.model.MemberMuteBean
import com.netease.nim.uikit.databinding.ActivityMemberMuteBinding
import com.uber.autodispose.AutoDispose

import io.reactivex.Observable

import com.lxj.xpopup.XPopup
import com.netease.nim.uikit.business.team.ui.TimePickerPop

import org.kodein.di.generic.instance

import retrofit2.Retrofit

class MemberMuteActivity:BaseBindingActivity<ActivityMemberMuteBinding,MemberMuteViewModel>() {

    companion object{

        /**
         * Request code that start passes; the caller matches it in onActivityResult to read the
         * "minutes" and "desc" extras.
         */
        const val REQUEST_MUTE_MEMBER = 100

        fun start(context:Activity ,teamId : String,memberId:String) {
            // startActivityForResult needs an Activity, which is why the parameter is an Activity
            // and not a Context.
            context.startActivityForResult(Intent(context,MemberMuteActivity::class.java).apply {
                putExtra("teamId",teamId)
                putExtra("memberId",memberId)
            }, REQUEST_MUTE_MEMBER)
        }
    }

    private lateinit var adapter: TeamMemberMuteTimeAdapter
    private val retrofit: Retrofit by instance()

    lateinit var teamId:String
    lateinit var memberId:String
    /**
     * These defaults match the first entry, which is built selected, so confirming without a
     * choice mutes for 10 minutes.
     */
    var mMuteMinute = 10
    var mMuteDesc = "10分钟"


    /**
     * A new list is built on each call, and only the first entry has its selected flag set to
     * true.
     */
    private fun fetchMuteTimeBean(): MutableList<MemberMuteBean> {
        return mutableListOf<MemberMuteBean>().apply {
            add(MemberMuteBean("10分钟",10,true))
            add(MemberMuteBean("1小时",60,false))
            add(MemberMuteBean("12小时",720,false))
            add(MemberMuteBean("1天",1440,false))
            add(MemberMuteBean("自定义",0,false))
        }
    }



    override val layoutId: Int = R.layout.activity_member_mute

    override val variableId: Int = BR.viewModel

    override fun bindViewModel() = MemberMuteViewModel()

    override fun binds() {
        setAppTitle("禁言时长")

        // The `!!` throws if the screen was started without the extras that start puts in.
        teamId = intent.getStringExtra("teamId")!!
        memberId = intent.getStringExtra("memberId")!!

        adapter = TeamMemberMuteTimeAdapter(fetchMuteTimeBean(),{
            mMuteMinute = it.minute
            mMuteDesc = it.title
        },{
            selectMuteTime()
        })
        mBinding.recyclerView .adapter = adapter

        mBinding.tvConfirm.setOnClickListener {
            // mMuteMinute is read at click time, so the server receives the latest selection and
            // the result returns that same value.
            muteMember(teamId,memberId,1,mMuteMinute){
                val intent = Intent()
                intent.putExtra("minutes",mMuteMinute)
                intent.putExtra("desc",mMuteDesc)
                // The result is set only on success; leaving the screen any other way returns no
                // RESULT_OK.
                setResult(Activity.RESULT_OK,intent)
                finish()
            }
        }
    }


    private fun selectMuteTime(): Observable<MemberMuteBean> {
        return Observable.create{emiiter->
            XPopup.Builder(this@MemberMuteActivity)
                .asCustom(TimePickerPop(this@MemberMuteActivity,{ time ,times->
                    mMuteMinute = time
                    mMuteDesc = times
                    emiiter.onNext(MemberMuteBean("自定义",time,true,times))
                }))
                .show()
        }
    }


    /**
     * onErrorReturn turns a failure into a Result, so the subscriber still runs and dismisses the
     * loading popup on both paths.
     */
    fun muteMember(teamId:String,memberId:String,option:Int,minutes:Int,onSuccess : () -> Unit){

        Log.d("mute","禁言${minutes}分钟")
        loadingPopup.show()

        // The request runs on the io scheduler and the subscriber runs on ui so it can touch
        // views; the subscription is tied to scopeProvider.
        retrofit.create(CommService::class.java)
            .muteMember(teamId,memberId,option,minutes)
            .subscribeOn(RxSchedulers.io)
            .observeOn(RxSchedulers.ui)
            .compose(GlobalErrorTransformer())
            .compose(GlobalHandlerResponse())
            .map { Result.success(it) }
            .onErrorReturn { Result.failure(it) }
            .`as`(AutoDispose.autoDisposable(scopeProvider))
            .subscribe { result ->
                loadingPopup.dismiss()
                when (result) {
                    is Result.Success -> {
                        onSuccess()
                    }
                    is Result.Failure -> {
                        showError(result.error)
                    }
                    else -> Unit
                }
            }
    }

}
