/*
 * Runs a fixed set-up order in onCreate that subclasses hook into: content, shared view model,
 * toolbar, initParams, optional LoadSir wrapping, status bar, then binds. Each later step relies
 * on the earlier ones, so overrides must respect what exists at their point in that order.
 */
package com.melvimex.base.view.activity

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.TextView
import androidx.annotation.StringRes
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.ViewModelProvider
import cn.bingoogolapple.swipebacklayout.BGASwipeBackHelper
import com.gyf.immersionbar.BarHide
import com.gyf.immersionbar.ImmersionBar
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.core.BasePopupView
import com.melvimex.base.BaseApplication
import com.melvimex.base.R
import com.melvimex.base.http.Errors
import com.melvimex.base.loadsir.callback.EmptyCallback
import com.melvimex.base.loadsir.callback.ErrorCallback
import com.melvimex.base.loadsir.core.LoadService
import com.melvimex.base.loadsir.core.LoadSir
import com.melvimex.base.utils.toastWaring
import com.melvimex.base.view.widget.LoadingDialog
import com.melvimex.base.viewmodel.SharedViewModel
import retrofit2.HttpException

/**
 * Base of the app's screens, the activity counterpart of BaseFragment: sets [layoutId] as the
 * content, wires the common toolbar (R.id.toolbar / R.id.tv_title, back arrow →
 * [onNavigateUpClicked]), gives the app-wide [mSharedViewModel], a loading popup, the immersive
 * status bar, swipe-back and, when [enableLoadSir] is on, status pages over the content (or over
 * the view given to [initLoadSirTarget] in [initParams]); then calls [binds].
 */
abstract class BaseActivity : InjectionActivity(), BGASwipeBackHelper.Delegate {

    abstract val layoutId: Int

    protected lateinit var mSharedViewModel: SharedViewModel

    protected lateinit var mSwipeBackHelper: BGASwipeBackHelper

    /**
     * Built on first use. It has no shadow and ignores outside touches, so only code can dismiss
     * it.
     */
    open val loadingPopup: BasePopupView by lazy {
        XPopup.Builder(this).hasShadowBg(false)
            .dismissOnTouchOutside(false)
            .asCustom(LoadingDialog(this))
    }

    /** Set in onCreate only when [enableLoadSir] returns true. */
    lateinit var mLoadService: LoadService<Any>

    private var mLoadSirTarget: View? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        // Made before super.onCreate, so the swipe-back helper is already set when the parent's
        // onCreate runs.
        mSwipeBackHelper = BGASwipeBackHelper(this, this)
        super.onCreate(savedInstanceState)
        // Runs before mSharedViewModel is assigned, so an override such as BaseBindingActivity's
        // must not read it.
        setContentLayout()
        mSharedViewModel = getAppViewModelProvider()!!.get(SharedViewModel::class.java)
        initToolbar()
        // Comes after the toolbar so titles can be set here, and before LoadSir so
        // initLoadSirTarget can still change what gets covered.
        initParams()
        if (enableLoadSir()) {
            // Without a chosen target, the default is the layout set from layoutId, so pages cover
            // the whole screen content.
            val target = mLoadSirTarget ?: findViewById<ViewGroup>(android.R.id.content).getChildAt(0)
            // Uses the app's default LoadSir configuration. A tap on a page that allows reloading
            // ends in onReload.
            mLoadService = LoadSir.getDefault().register(target) { onReload() }
        }
        initImmersionBar()
        binds()
    }

    abstract fun binds()

    protected open fun setContentLayout() {
        setContentView(layoutId)
    }

    /** Runs after the content is set and before LoadSir and [binds]. */
    open fun initParams() {
    }

    open fun enableLoadSir(): Boolean = false

    /** The view LoadSir covers instead of the whole content; call it from [initParams]. */
    protected fun initLoadSirTarget(view: View) {
        mLoadSirTarget = view
    }

    /** A tap on an error or empty page. */
    open fun onReload() {
    }

    open fun initImmersionBar() {
        ImmersionBar.with(this).statusBarDarkFont(true).statusBarView(R.id.status_bar).apply {
            if (hideBottomNavigation()) hideBar(BarHide.FLAG_HIDE_NAVIGATION_BAR)
        }.init()
    }

    open fun hideBottomNavigation(): Boolean = false

    private fun initToolbar() {
        // Layouts without R.id.toolbar skip all toolbar set-up.
        val toolbar = findViewById<Toolbar>(R.id.toolbar) ?: return
        setSupportActionBar(toolbar)
        supportActionBar?.run {
            // The built-in title is turned off because setAppTitle writes into R.id.tv_title
            // instead.
            setDisplayShowTitleEnabled(false)
            setDisplayHomeAsUpEnabled(true)
        }
        toolbar.setNavigationOnClickListener { onNavigateUpClicked() }
    }

    open fun onNavigateUpClicked() {
        onBackPressed()
    }

    fun setAppTitle(title: String) {
        // Does nothing when the layout has no R.id.tv_title.
        findViewById<TextView>(R.id.tv_title)?.text = title
    }

    fun setAppTitle(@StringRes title: Int) {
        setAppTitle(getString(title))
    }

    fun getAppViewModelProvider(): ViewModelProvider? =
        (applicationContext as BaseApplication).getAppViewModelProvider(this)

    fun showError(error: Throwable?) {
        if (error != null) {
            // Example: an HttpException with code 401 gives the credentials message, and code 500
            // gives network failure. Unknown error types also get network failure.
            val msg = when (error) {
                is Errors.EmptyInputError -> error.msg
                is HttpException -> if (error.code() == 401) "username or password failure." else "network failure"
                is Errors.ServiceError -> error.msg
                else -> "network failure"
            }
            toastWaring(this, msg)
        }
        // The keyboard is hidden even when error is null; in that case no toast is shown.
        hideKeyboard(this)
    }

    /** Shows the error page (LoadSir must be enabled). */
    fun showError() {
        // The guard keeps the lateinit mLoadService from being read when LoadSir is off, which
        // would throw.
        if (enableLoadSir()) mLoadService.showCallback(ErrorCallback::class.java)
    }

    /** Shows the empty page (LoadSir must be enabled). */
    fun showEmpty() {
        if (enableLoadSir()) mLoadService.showCallback(EmptyCallback::class.java)
    }

    fun hideKeyboard(activity: Activity) {
        // Before the decor view exists, or while it has no window token, there is nothing to hide.
        val view = activity.window.peekDecorView() ?: return
        if (view.windowToken != null) {
            val imm = activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            imm.hideSoftInputFromWindow(view.windowToken, 0)
        }
    }

    override fun isSupportSwipeBack(): Boolean = true

    override fun onSwipeBackLayoutSlide(slideOffset: Float) {
    }

    override fun onSwipeBackLayoutCancel() {
    }

    override fun onSwipeBackLayoutExecuted() {
        // A finished swipe is handed to the helper's swipeBackward.
        mSwipeBackHelper.swipeBackward()
    }
}
