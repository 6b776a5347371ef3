/*
 * Shows a lock's temporary password and lets the user change how long it stays valid, fetch a
 * fresh one, or share it by WeChat or SMS. Two view-model streams feed the screen: getShort()
 * delivers results of getShortPassWord and is rendered by getPassWordInfo, while updateShort()
 * delivers results of updateShortPassWord and is rendered by updatePassWordInfo, which then passes
 * the new password to getLockToken. Both handlers write the shared fields scope, gotPwd and
 * content, which the share buttons and later refreshes read. Device lists for every request come
 * from obtainDevice(), built from the shared view model's key infos.
 */
package com.melvimex.lock.views.fragment

import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.Observer
import com.melvimex.base.ext.reactivex.clicksThrottleFirst
import com.melvimex.base.utils.RxSchedulers
import com.melvimex.base.utils.toastWaring
import com.melvimex.base.view.fragment.BaseFragment
import com.melvimex.base.viewstate.BaseDataViewState
import com.melvimex.comm.ext.sendMSM
import com.melvimex.comm.ext.shareWechatTxt
import com.melvimex.lock.R
import com.melvimex.lock.di.lockKodeinModule
import com.melvimex.lock.entity.PassWordBean
import com.melvimex.lock.utils.OtherHttpRequest
import com.melvimex.lock.viewmodels.LockViewModel
import com.melvimex.lock.weight.SelectTimeDialoge
import com.lxj.xpopup.XPopup
import com.uber.autodispose.AutoDispose.autoDisposable
import org.kodein.di.Kodein
import org.kodein.di.generic.instance
import timber.log.Timber

class ShortPassWordFragment : BaseFragment() {

    /**
     * The container is built lazily on first use, inheriting the parent container's bindings and
     * adding lockKodeinModule, so mViewModel can only be resolved once parentKodein is available.
     */
    override val kodein: Kodein = Kodein.lazy {
        extend(parentKodein)
        import(lockKodeinModule)
    }
    val mViewModel: LockViewModel by instance()

    override val layoutId: Int =
        R.layout.short_pass_word_fragment


    //选择有效期
    var scope = 0

    /**
     * Starts false and is only ever set to true, by either result handler, so both share buttons
     * show a warning until the first password has been rendered.
     */
    var gotPwd = false
    /**
     * Share text rebuilt by each successful result, e.g. pwd 123456 gives 临时密码「*123456*」 followed
     * by the expiry time.
     */
    var content = ""
    var currentLock = ""

    /**
     * Every Rx subscription here is bound to scopeProvider through autoDisposable, so it is
     * disposed with the fragment, and results are observed on the UI scheduler because the
     * handlers touch views.
     */
    override fun binds() {
        //单独更新密码
        mViewModel.updateShort()
            .observeOn(RxSchedulers.ui)
            .`as`(autoDisposable(scopeProvider))
            .subscribe(
                {
                    // Results of updateShortPassWord, from the refresh button or the validity
                    // dialog, arrive here.
                    updatePassWordInfo(it)
                })

        //单独获取密码信息
        mViewModel.getShort()
            .observeOn(RxSchedulers.ui)
            .`as`(autoDisposable(scopeProvider))
            .subscribe(
                {
                    getPassWordInfo(it)
                })

        //发送刷新按钮
        requireView().findViewById<ImageView>(R.id.refuse)
            .clicksThrottleFirst()
            .`as`(autoDisposable(scopeProvider))
            .subscribe {
                // Requests a new password using whatever validity index is currently held in scope
                // and the current device list.
                mViewModel.updateShortPassWord(scope, obtainDevice())
            }


        requireView().findViewById<TextView>(R.id.selectKeepTime)
            .clicksThrottleFirst()
            .`as`(autoDisposable(scopeProvider))
            .subscribe {

                // If context is null, asCustom receives null instead of a dialog.
                XPopup.Builder(context)
                    .autoDismiss(true)
                    .dismissOnTouchOutside(true)
                    .asCustom(
                        context?.let {
                            SelectTimeDialoge(
                                it,
                                object :
                                    SelectTimeDialoge.CallBack {
                                    override fun call(
                                        day: String,
                                        scope: Int
                                    ) {
                                        // The dialog's index overwrites the field before the
                                        // request below, so the new password uses the chosen
                                        // validity straight away.
                                        this@ShortPassWordFragment.scope = scope
                                        requireView().findViewById<TextView>(R.id.selectKeepTime).text = day
                                        mViewModel.updateShortPassWord(
                                            this@ShortPassWordFragment.scope,
                                            obtainDevice()
                                        )
                                    }
                                })
                        }

                    )
                    .show()


            }

        // Each time the key infos change, the password is fetched again with the new device list.
        mSharedViewModel.mKeyInfos.observe(this, Observer {
            mViewModel.getShortPassWord(obtainDevice())
        })

        //开始时请求
        mViewModel.getShortPassWord("")



        requireView().findViewById<TextView>(R.id.tv_share_wx)
            .clicksThrottleFirst()
            .`as`(autoDisposable(scopeProvider))
            .subscribe {
                // Sharing is refused until some password has been shown, and the last rendered
                // content is what gets sent.
                if (gotPwd) {
                    requireActivity().shareWechatTxt(content)

                } else {
                    toastWaring(activity!!, "无效密码！")

                }
            }


        requireView().findViewById<TextView>(R.id.tv_share_msg)
            .clicksThrottleFirst()
            .`as`(autoDisposable(scopeProvider))
            .subscribe {
                if (gotPwd) {
                    requireActivity().sendMSM(content)

                } else {
                    toastWaring(activity!!, "无效密码！")

                }

            }


    }


    //获取所有设备通过，分割
    fun obtainDevice(): String {
        // With null or empty key infos this returns an empty string. Otherwise it joins each
        // entry's localDirectory with commas, and the !! calls throw if any entry is null.
        var device = ""
        if (mSharedViewModel.mKeyInfos.value != null &&
            mSharedViewModel.mKeyInfos.value!!.isNotEmpty()
        ) {

            device += mSharedViewModel.mKeyInfos.value!![0]!!.localDirectory

            for (i in mSharedViewModel.mKeyInfos.value!!) {

                device = device + "," + i!!.localDirectory
            }

            Timber.d(device)
            return device
        }
        return device
    }

    /**
     * Error results return early and loading results are ignored, so the displayed password only
     * changes when data arrives.
     */
    private fun getPassWordInfo(data: BaseDataViewState<PassWordBean>) {
        when {
            data.error != null -> {



                return
            }
            data.loading -> {

            }
            else -> {
                if (data.data != null) {

                    gotPwd = true

                    // The password is wrapped in asterisks both here and in the share text.
                    requireView().findViewById<TextView>(R.id.code).text = "*${data.data!!.pwd}*"

                    requireView().findViewById<TextView>(R.id.endtime).text = "密码将于${data.data!!.invalid_time}失效"

                    //文字发送内容
                    content = "临时密码「*${data.data!!.pwd}*」,于${data.data!!.invalid_time}失效"


                    // When scope is present it replaces the field, so later refreshes keep the
                    // server's validity. For example "3" sets scope to 3 and the label to 5天.
                    // toInt() throws on a non-numeric value, and values outside 0..6 update the
                    // field but leave the label unchanged.
                    if (data.data!!.scope != null) {
                        scope = data.data!!.scope.toInt()

                        when (data.data!!.scope) {
                            "0" -> requireView().findViewById<TextView>(R.id.selectKeepTime).text =
                                "24小时"
                            "1" -> requireView().findViewById<TextView>(R.id.selectKeepTime).text =
                                "48小时"
                            "2" -> requireView().findViewById<TextView>(R.id.selectKeepTime).text =
                                "72小时"
                            "3" -> requireView().findViewById<TextView>(R.id.selectKeepTime).text =
                                "5天"
                            "4" -> requireView().findViewById<TextView>(R.id.selectKeepTime).text =
                                "7天"
                            "5" -> requireView().findViewById<TextView>(R.id.selectKeepTime).text =
                                "10天"
                            "6" -> requireView().findViewById<TextView>(R.id.selectKeepTime).text =
                                "15天"
                                else->{
                                }
                        }

                    }

                }
            }
        }

    }


    /**
     * Same rendering as getPassWordInfo, except that a newly generated password is also passed to
     * getLockToken.
     */
    private fun updatePassWordInfo(data: BaseDataViewState<PassWordBean>) {
        when {
            data.error != null -> {

                return
            }
            data.loading -> {


            }
            else -> {
                if (data.data != null) {

                    gotPwd = true
                    requireView().findViewById<TextView>(R.id.code).text = "*${data.data!!.pwd}*"

                    requireView().findViewById<TextView>(R.id.endtime).text = "密码将于${data.data!!.invalid_time}失效"


                    //文字发送内容
                    content = "临时密码「*${data.data!!.pwd}*」,于${data.data!!.invalid_time}失效"


                    if (data.data!!.scope != null) {
                        scope = data.data!!.scope.toInt()

                        when (data.data!!.scope) {
                            "0" -> requireView().findViewById<TextView>(R.id.selectKeepTime).text =
                                "24小时"
                            "1" -> requireView().findViewById<TextView>(R.id.selectKeepTime).text =
                                "48小时"
                            "2" -> requireView().findViewById<TextView>(R.id.selectKeepTime).text =
                                "72小时"
                            "3" -> requireView().findViewById<TextView>(R.id.selectKeepTime).text =
                                "5天"
                            "4" -> requireView().findViewById<TextView>(R.id.selectKeepTime).text =
                                "7天"
                            "5" -> requireView().findViewById<TextView>(R.id.selectKeepTime).text =
                                "10天"
                            "6" -> requireView().findViewById<TextView>(R.id.selectKeepTime).text =
                                "15天"
                            else->{
                            }
                        }
                    }

                    // This runs only after a successful update, not after a plain fetch, so only
                    // new passwords are sent on to the lock side.
                    getLockToken(
                        data.data!!.pwd,
                        data.data!!.invalid_time
                    )

                }


            }
        }

    }


    /**
     * Obtains an SDK token through the view model. On success it sends the token, the current
     * device list, the password and its expiry time to
     * OtherHttpRequest.GeneralSecretCodeWithOpenDoor. On failure it passes the error to showError.
     */
    private fun getLockToken(pwd: String, time: String) {


        mViewModel.GetSDKToken(
            onSuccess = {

                OtherHttpRequest.GeneralSecretCodeWithOpenDoor(
                    context,
                    it,
                    obtainDevice(),
                    pwd,
                    time
                )


            },
            onFailed = {

                showError(it)
            }
        )

    }





}
