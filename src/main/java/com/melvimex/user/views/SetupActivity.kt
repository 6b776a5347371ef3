/*
 * Settings screen that links throttled taps to password-reset routes, account pages, cache
 * clearing and logout. Logout goes through LoginViewModel: the confirm dialog calls logout(), and
 * the view model's logout state stream drives the loading popup, error display and, on success,
 * mainService logout plus finish. The cache size label is filled on bind and recomputed after
 * clearing runs on an io thread. binds must inject ARouter fields first so mainService is set
 * before any logout result arrives.
 */
package com.melvimex.user.views

import android.app.Activity
import android.content.Intent
import android.widget.LinearLayout
import android.widget.TextView

import com.alibaba.android.arouter.launcher.ARouter
import com.melvimex.base.ext.deleteFolderFile
import com.melvimex.base.ext.getCacheStorageSize
import com.melvimex.base.ext.reactivex.clicksThrottleFirst
import com.melvimex.base.utils.RxSchedulers
import com.melvimex.base.utils.showConfirmDialog
import com.melvimex.base.utils.toastSuccess
import com.melvimex.base.view.activity.BaseActivity
import com.melvimex.base.view.widget.LoadingDialog
import com.melvimex.base.viewstate.BaseUploadViewState
import com.melvimex.comm.arouter.MainService
import com.melvimex.user.R
import com.melvimex.user.di.login2KodeinModule
import com.melvimex.user.viewmodel.LoginViewModel
import com.melvimex.util.file.FileUtils
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.core.BasePopupView
import com.lxj.xpopup.interfaces.OnConfirmListener
import com.uber.autodispose.AutoDispose

import io.reactivex.Completable

import mehdi.sakout.fancybuttons.FancyButton

import org.kodein.di.Kodein
import org.kodein.di.generic.instance

class SetupActivity : BaseActivity() {

    @JvmField
    var mainService: MainService? = null

    /**
     * Built lazily on first access, extending the parent container and importing the login module
     * that resolves mViewModel below.
     */
    override val kodein: Kodein by Kodein.lazy(false) {
        extend(parentKodein)
        import(login2KodeinModule)
    }
    /**
     * Lazy so the popup is only built when the first loading state arrives.
     */
    private val loadingView: BasePopupView by lazy {
        XPopup.Builder(this).hasShadowBg(false).asCustom(LoadingDialog(this))
    }
    override val layoutId: Int = R.layout.fragment_setup
    private val mViewModel: LoginViewModel by instance<LoginViewModel>()

    override fun binds() {
        // Sets mainService through the injector class; it stays null if the service lookup finds
        // nothing.
        ARouter.getInstance().inject(this)
        val mTvDiskCache: TextView = findViewById(R.id.tv_disk_cache)
        mTvDiskCache.text = calculateCacheSize()

        val resetLoginPwd: LinearLayout = findViewById(R.id.tv_reset_login_pwd)
        // Each click stream is bound to scopeProvider through AutoDispose so it ends with the
        // screen, and clicksThrottleFirst drops rapid repeat taps.
        resetLoginPwd.clicksThrottleFirst().`as`(AutoDispose.autoDisposable(scopeProvider))
            .subscribe {
                // The request code equals the type extra (2 here, 3 for the pay password); any
                // result is handled in onActivityResult, which only shows a tip.
                ARouter.getInstance()
                    .build("/user/pwd/reset")
                    .withInt("type", 2)
                    .navigation(this, 2)
            }

        val resetPayPwd: LinearLayout = findViewById(R.id.tv_reset_pay_pwd)
        resetPayPwd.clicksThrottleFirst().`as`(AutoDispose.autoDisposable(scopeProvider))
            .subscribe {
                ARouter.getInstance()
                    .build("/user/pwd/reset")
                    .withInt("type", 3)
                    .navigation(this, 3)
            }

        val logout: FancyButton = findViewById(R.id.btn_logout)
        logout.clicksThrottleFirst().`as`(AutoDispose.autoDisposable(scopeProvider))
            .subscribe { showLogoutEnsureDialog() }

        val llDisk: LinearLayout = findViewById(R.id.ll_disk)
        llDisk.clicksThrottleFirst().`as`(AutoDispose.autoDisposable(scopeProvider))
            .subscribe { showClearDiskMemoryDialog() }
        val aboutMe: LinearLayout = findViewById(R.id.ll_about)
        aboutMe.clicksThrottleFirst().`as`(AutoDispose.autoDisposable(scopeProvider))
            .subscribe {
                ARouter.getInstance().build("/user/about").navigation()
            }
        val zhuxiao: LinearLayout = findViewById(R.id.ll_zhuxiao)
        zhuxiao.clicksThrottleFirst().`as`(AutoDispose.autoDisposable(scopeProvider))
            .subscribe {
                // finish right after navigating so this screen does not stay behind the started
                // route.
                ARouter.getInstance().build("/user/zhuxiao").navigation()
                finish()
            }

        // Observed on the ui thread because logoutNextState shows and dismisses the popup and may
        // finish the activity.
        mViewModel.observeLogoutViewState()
            .observeOn(RxSchedulers.ui)
            .`as`(AutoDispose.autoDisposable(scopeProvider))
            .subscribe(::logoutNextState)
    }

    private fun showLogoutEnsureDialog() {
        showConfirmDialog("提示", "请确认退出登录", OnConfirmListener {
            mViewModel.logout()
        })
    }

    /**
     * A loading state shows the popup; a finished state dismisses it, then errors win over data,
     * so a state carrying both shows the error and does not log out.
     */
    private fun logoutNextState(state: BaseUploadViewState<String>) {
        if (!state.loading) {
            if (loadingView.isShow) {
                loadingView.dismiss()
            }
            state.errors?.let {
                showError(it)
                return
            }
            state.data?.let {
                mainService?.logout()
                finish()
            }
        } else {
            loadingView.show()
        }
    }

    private fun showClearDiskMemoryDialog() {
        showConfirmDialog("提示", "确认清除缓存吗？", OnConfirmListener {
            // Runs on the io thread; externalCacheDir can be null, in which case a null path is
            // passed on.
            Completable.fromAction {
                val externalCacheDir = externalCacheDir
                deleteFolderFile(externalCacheDir?.absolutePath, true)
                val cacheDir = cacheDir
                deleteFolderFile(cacheDir.absolutePath, true)
            }
                .subscribeOn(RxSchedulers.io)
                .observeOn(RxSchedulers.ui)
                .`as`(AutoDispose.autoDisposable<Any>(scopeProvider))
                .subscribe {
                    toastSuccess("清除完毕")
                    // Recomputed after deletion so the label shows what remains rather than the
                    // old size.
                    val mTvDiskCache: TextView = findViewById(R.id.tv_disk_cache)
                    mTvDiskCache.text = calculateCacheSize()
                }
        })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only an OK result with a non-null tip extra produces a toast; cancelled or empty results
        // do nothing.
        if (resultCode == Activity.RESULT_OK) {
            val tip = data?.getStringExtra("tip")
            if (tip != null) {
                toastSuccess(tip)
            }
        }
    }

    /**
     * 获取缓存大小
     */
    fun calculateCacheSize(): String {
        // Formats the raw byte count from getCacheStorageSize into a readable size string.
        return FileUtils.getFormatSize(getCacheStorageSize())
    }
}
