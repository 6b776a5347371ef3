/*
 * Shows help text from the view model as HTML inside a WebView. binds turns on JavaScript in the
 * WebView, subscribes to the view model's help stream on the UI scheduler, then calls getHelp;
 * each emitted state is passed to help, which shows either an error or the HTML.
 */
package com.melvimex.mall.views.fragment

import android.webkit.WebView
import com.melvimex.base.utils.RxSchedulers
import com.melvimex.base.view.fragment.BaseFragment
import com.melvimex.base.viewstate.BaseDataViewState
import com.melvimex.mall.R
import com.melvimex.mall.di.mallKodeinModule
import com.melvimex.mall.entity.HelpInfoBean
import com.melvimex.mall.viewmodels.MallShopViewModel
import com.uber.autodispose.AutoDispose
import org.kodein.di.Kodein
import org.kodein.di.generic.instance

class HelpTab4Fragment : BaseFragment(){
    override val kodein by Kodein.lazy {
        extend(parentKodein)
        import(mallKodeinModule)
    }
    private val mViewModel:MallShopViewModel by instance()
    override val layoutId: Int = R.layout.fragment_help_tab4
    override fun binds() {
        view!!.findViewById<WebView>(R.id.web).settings.javaScriptEnabled = true
        view!!.findViewById<WebView>(R.id.web).settings.blockNetworkImage = false
        // The subscription is tied to the fragment's scopeProvider, so help stops being called
        // once that scope is disposed.
        mViewModel.help().observeOn(RxSchedulers.ui).`as`(AutoDispose.autoDisposable(this.scopeProvider)).subscribe {
            help(it)
        }
        mViewModel.getHelp()

    }
    fun help(state: BaseDataViewState<HelpInfoBean>) {
        if (state.error != null) {
            showError(state.error)
        } else if (!state.loading && state.data != null) {
            // The cmt text is loaded as HTML in UTF-8, with no base URL or history URL.
            view!!.findViewById<WebView>(R.id.web).loadDataWithBaseURL(
                null,
                state.data!!.cmt,
                "text/html",
                "utf-8",
                null
            )
        }
    }
}
