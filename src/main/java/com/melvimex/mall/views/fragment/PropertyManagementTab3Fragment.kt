/*
 * Displays help content as HTML in a WebView. binds turns on JavaScript, subscribes to the wzjy1
 * state stream on the UI scheduler and only then calls wzjy(), so the observer is in place when
 * loading starts. Each state goes to help, which shows errors or renders the loaded content, and
 * the subscription is disposed with the fragment's scope.
 */
@file:Suppress("DEPRECATION_ERROR")

package com.melvimex.mall.views.fragment

import com.melvimex.base.utils.RxSchedulers
import com.melvimex.base.view.fragment.BaseFragment
import com.melvimex.base.viewstate.BaseDataViewState
import com.melvimex.mall.R
import com.melvimex.mall.di.mallKodeinModule
import com.melvimex.mall.entity.HelpInfoBean
import com.melvimex.mall.viewmodels.MallShopViewModel
import com.uber.autodispose.autoDisposable
import kotlinx.android.synthetic.main.fragment_property_management_tab3.*
import org.kodein.di.Kodein
import org.kodein.di.generic.instance

class PropertyManagementTab3Fragment : BaseFragment() {
    override val layoutId: Int get() = R.layout.fragment_property_management_tab3
    override val kodein: Kodein = Kodein.lazy {
        extend(parentKodein)
        import(mallKodeinModule)
    }


    private val mViewModel: MallShopViewModel by instance()
    override fun binds() {
        web.settings.javaScriptEnabled = true
        web.settings.blockNetworkImage = false
        mViewModel.wzjy1()
            .observeOn(RxSchedulers.ui)
            .autoDisposable(scopeProvider)
            .subscribe {
                help(it)
            }
        mViewModel.wzjy()
    }

    /**
     * An error takes precedence over everything else. States that are still loading, or that have
     * null data, leave the page unchanged.
     */
    fun help(state: BaseDataViewState<HelpInfoBean>){
        when{
            state.error!=null->{
                showError(state.error!!)
            }

            !state.loading->{
                state.data?.let {
                    // The cmt field is loaded as UTF-8 HTML with no base URL and no history URL.
                    web.loadDataWithBaseURL(null,it.cmt,"text/html", "utf-8", null)
                }
            }
        }
    }
}
