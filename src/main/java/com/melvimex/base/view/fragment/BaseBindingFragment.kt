/*
 * Base fragment that inflates a data-binding layout, attaches a view model that the subclass
 * supplies, and then lets the subclass wire its views. Setup follows lifecycle order: onAttach
 * stores the host activity, and onCreate pulls a SharedViewModel from the application-level
 * provider. onCreateView inflates layoutId and binds the view model under variableId, and
 * onViewCreated starts the immersion proxy before calling binds. The proxy receives the
 * visibility, hidden, configuration and destroy callbacks, and it styles the status bar. Helpers
 * show error toasts and switch optional load-state pages.
 */
package com.melvimex.base.view.fragment

import android.app.Activity
import android.content.Context
import android.content.res.Configuration
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import androidx.appcompat.app.AppCompatActivity
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.melvimex.base.BaseApplication
import com.melvimex.base.R
import com.melvimex.base.http.Errors
import com.melvimex.base.loadsir.callback.EmptyCallback
import com.melvimex.base.loadsir.callback.ErrorCallback
import com.melvimex.base.loadsir.core.LoadService
import com.melvimex.base.utils.toastWaring
import com.melvimex.base.viewmodel.SharedViewModel
import com.gyf.immersionbar.ImmersionBar
import com.gyf.immersionbar.components.SimpleImmersionProxy
import retrofit2.HttpException

@Suppress("MemberVisibilityCanBePrivate", "unchecked_cast")
abstract class BaseBindingFragment<B: ViewDataBinding, V: ViewModel> : InjectionFragment() {

    lateinit var mBinding: B
    lateinit var vm: V

    protected lateinit var mSharedViewModel: SharedViewModel
    protected var mActivity: AppCompatActivity? = null
    private var mFragmentProvider: ViewModelProvider? = null
    private var mActivityProvider: ViewModelProvider? = null
    private var mSimpleImmersionProxy: SimpleImmersionProxy? = null
    /**
     * When true, loadService must be assigned before any load method runs, otherwise reading the
     * lateinit property throws.
     */
    open var enableLoadSir = false
    open lateinit var loadService: LoadService<Any>

    private var mRootView: View? = null

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The host must be an AppCompatActivity; any other context makes this cast throw.
        this.mActivity = context as AppCompatActivity
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Relies on mActivity from onAttach; a null provider makes the !! throw.
        this.mSharedViewModel = getAppViewModelProvider()!![SharedViewModel::class.java]
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        mBinding = DataBindingUtil.inflate(inflater, layoutId, container, false)
        vm = bindViewModel()
        // Exposes vm to the layout's binding expressions under the id the subclass returns from
        // variableId.
        mBinding.setVariable(variableId, vm)

        mRootView = mBinding.root
        return mBinding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The proxy is created here, so proxy callbacks that arrive before the view exists are
        // skipped by the safe calls below.
        mSimpleImmersionProxy = SimpleImmersionProxy(this)

        // Runs after the binding and vm are set, so subclasses can use both.
        binds()
    }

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

    abstract val layoutId: Int

    abstract fun bindViewModel(): V

    abstract val variableId: Int

    abstract fun binds()

    open fun onReload() {
    }

    fun showError(error: Throwable?) {
        // Kept for any error type not matched below. For example, an HttpException with code 500
        // still shows this text, while code 401 shows the credentials message.
        var msg = "network failure"
        // A null error shows no toast, but the keyboard is still hidden below.
        error?.run {
            when(error) {
                is Errors.EmptyInputError -> {
                    msg = error.msg
                }
                is HttpException -> {
                    if (error.code() == 401)
                        msg = "username or password failure."
                }
                is Errors.ServiceError -> {
                    msg = error.msg
                }
            }
            toastWaring(requireContext(), msg)
        }

        val activity = requireActivity()
        val view = activity.window.peekDecorView()
        // The decor view may not exist yet or may not be attached to a window, and hiding the
        // keyboard needs its window token.
        if (null != view && null != view.windowToken) {
            val im = activity.getSystemService(Activity.INPUT_METHOD_SERVICE) as InputMethodManager
            im.hideSoftInputFromWindow(view.windowToken, InputMethodManager.RESULT_UNCHANGED_SHOWN)
        }
    }

    override fun immersionBarEnabled(): Boolean {
        return true;
    }

    override fun initImmersionBar() {
        ImmersionBar.with(this)
            .statusBarDarkFont(true)
            .statusBarView(mRootView?.findViewById(R.id.status_bar))
            .init()
    }

    open fun loadSuccess() {
        // Each load-state helper does nothing unless load pages are enabled.
        if (enableLoadSir) {
            loadService.showSuccess()
        }
    }

    open fun loadFailed() {
        if (enableLoadSir) {
            loadService.showCallback(ErrorCallback::class.java)
        }
    }

    open fun loadEmpty() {
        if (enableLoadSir) {
            loadService.showCallback(EmptyCallback::class.java)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Dropped so the destroyed view hierarchy is not held after onDestroyView.
        mRootView = null
        mSimpleImmersionProxy?.onDestroy()
    }

    /**
     * 获取由 BaseApplication 提供的 ViewModelProvider
     */
    protected open fun getAppViewModelProvider(): ViewModelProvider? {
        return (mActivity?.applicationContext as BaseApplication).getAppViewModelProvider(mActivity)
    }

    /**
     * 通过此方法获取的 ViewModel 随传入 Fragment 的生命周期存活
     */
    protected open fun getFragmentViewModelProvider(fragment: Fragment?): ViewModelProvider {
        // Created on the first call and reused after that, so later calls get the provider of the
        // first fragment passed.
        if (mFragmentProvider == null) {
            mFragmentProvider = ViewModelProvider(fragment!!)
        }
        return mFragmentProvider!!
    }

    protected open fun getActivityViewModelProvider(activity: AppCompatActivity?): ViewModelProvider? {
        if (mActivityProvider == null) {
            // Scoped to the host activity; it is created once and returned on later calls.
            mActivityProvider = ViewModelProvider(requireActivity())
        }
        return mActivityProvider
    }
}
