/*
 * Serves as the base for fragments that inflate a layout chosen by a subclass, optionally wrap it
 * in a LoadSir load service, and drive an ImmersionBar status bar. Setup runs in lifecycle order:
 * onAttach keeps the host activity, onCreate fetches the SharedViewModel, onCreateView inflates
 * and optionally wraps the layout, and onViewCreated creates the immersion proxy and calls
 * binds(). Later lifecycle callbacks are forwarded to that proxy. showError turns a Throwable into
 * a warning toast and hides the soft keyboard.
 */
package com.melvimex.base.view.fragment

import android.annotation.SuppressLint
import android.content.Context
import android.content.res.Configuration
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager

import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider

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
import com.gyf.immersionbar.ImmersionBar
import com.gyf.immersionbar.components.SimpleImmersionProxy
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.core.BasePopupView

import retrofit2.HttpException

abstract class BaseFragment : InjectionFragment() {
    /**
     * Activity对象
     */
    protected var mActivity: AppCompatActivity? = null
    private var mRootView: View? = null
    private var mSimpleImmersionProxy: SimpleImmersionProxy? = null
    protected lateinit var mSharedViewModel: SharedViewModel

    open val loadingPopup: BasePopupView by lazy {
        XPopup.Builder(requireContext()).hasShadowBg(false)
            .dismissOnTouchOutside(false)
            .asCustom(LoadingDialog(requireContext()))
    }

    /**
     * Initialized only in onCreateView when enableLoadSir is true, so a subclass must set the flag
     * before then; the load* methods check the flag before touching it.
     */
    open lateinit var loadService: LoadService<Any>
    open var enableLoadSir: Boolean = false

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The cast throws if the host is not an AppCompatActivity.
        mActivity = context as AppCompatActivity
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The provider comes from the application rather than this fragment; the !! throws if
        // getAppViewModelProvider returns null.
        mSharedViewModel = getAppViewModelProvider()!!.get(SharedViewModel::class.java)
    }


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        mRootView = inflater.inflate(layoutId, container, false)
        return if (enableLoadSir) {
            // The returned loadLayout wraps mRootView, and the retry callback calls onReload,
            // which does nothing unless overridden.
            loadService = LoadSir.getDefault().register(mRootView) { onReload() }
            loadService.loadLayout
        }else {
            mRootView!!
        }
    }

    open fun onReload() {
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the reference so the fragment does not hold the destroyed view hierarchy.
        mRootView = null
        mSimpleImmersionProxy?.onDestroy()
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Until this runs, the proxy is null, and the forwarding overrides below do nothing.
        mSimpleImmersionProxy = SimpleImmersionProxy(this)
        binds()
    }

    protected open fun getAppViewModelProvider(): ViewModelProvider? {
        // The cast throws if the application is not a BaseApplication.
        return (mActivity?.applicationContext as BaseApplication)
            .getAppViewModelProvider(mActivity)
    }

    protected open fun getFragmentViewModelProvider(fragment: Fragment?): ViewModelProvider {
        // The first call caches the provider; later calls return it whatever fragment they pass.
        if (mFragmentProvider == null) {
            mFragmentProvider = fragment!!.run { ViewModelProvider(this) }
        }
        return mFragmentProvider!!
    }

    protected open fun getActivityViewModelProvider(activity: AppCompatActivity?): ViewModelProvider? {
        if (mActivityProvider == null) {
            mActivityProvider = requireActivity().run { ViewModelProvider(this) }
        }
        return mActivityProvider
    }

    private var mFragmentProvider: ViewModelProvider? = null
    private var mActivityProvider: ViewModelProvider? = null

    abstract fun binds()

    override fun immersionBarEnabled(): Boolean {
        return true
    }

    @SuppressLint("UseRequireInsteadOfGet")
    fun showError(error: Throwable?) {
        if (error != null) {
            // For example, an HttpException with code 401 gives "username or password failure.",
            // while code 500 or an unknown error gives "network failure".
            val msg = when (error) {
                is Errors.EmptyInputError -> error.msg
                is HttpException -> if (error.code() == 401) "username or password failure." else "network failure"
                is Errors.ServiceError -> error.msg
                else -> "network failure"
            }
            activity?.run {
                toastWaring(this, msg)
            }
        }

        // This runs even when error is null, so calling showError(null) just hides the keyboard.
        val view = requireActivity().window.peekDecorView()

        if (view != null) {//隐藏软键盘
            if (view.windowToken != null) {
                val imm = requireActivity().getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                imm.hideSoftInputFromWindow(view.windowToken, 0)
            }
        }
    }

    override fun initImmersionBar() {
        // Uses the status_bar view from the root layout as the status bar spacer; it is null if
        // the layout lacks that id or the view was destroyed.
        ImmersionBar.with(this).statusBarDarkFont(true).statusBarView(mRootView?.findViewById(R.id.status_bar)).init()
    }

    open fun loadSuccess(){
        if (enableLoadSir)
            loadService.showSuccess()
    }

    open fun loadFailed(){
        if (enableLoadSir)
            loadService.showCallback(ErrorCallback::class.java)
    }

    open fun loadEmpty(){
        if (enableLoadSir)
            loadService.showCallback(EmptyCallback::class.java)
    }

    abstract val layoutId: Int

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        mSimpleImmersionProxy?.setUserVisibleHint(isVisibleToUser)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        mSimpleImmersionProxy?.onActivityCreated(savedInstanceState)
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        mSimpleImmersionProxy?.onHiddenChanged(hidden)
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        mSimpleImmersionProxy?.onConfigurationChanged(newConfig)
    }

}
