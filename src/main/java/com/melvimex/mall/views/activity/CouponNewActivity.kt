/*
 * Shows the user's coupons as tabs over a pager, one list page per coupon category, plus a filter
 * popup, a back button and a link to expired coupons. The first entry is always built locally; the
 * other categories come from CouponsViewModel, and the tab bar is wired to the pager only in that
 * call's success or failure callback. The lists types, list and fragments are filled in the same
 * order, so one index picks the same category, title and page in all three. mCurrentType and the
 * selected flags in types follow whichever page is current, and the filter popup reads them.
 */
@file:Suppress("DEPRECATION_ERROR")

package com.melvimex.mall.views.activity

import android.view.View
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.melvimex.base.ext.reactivex.clicksThrottleFirst
import com.melvimex.base.loadsir.core.LoadService
import com.melvimex.base.view.activity.BaseActivity
import com.melvimex.comm.arouter.MallRouter
import com.melvimex.mall.R
import com.melvimex.mall.di.couponKodeinModule
import com.melvimex.mall.dialog.CouponFilterDialog
import com.melvimex.mall.entity.CouponsTypeBean
import com.melvimex.mall.viewmodels.CouponsViewModel
import com.melvimex.mall.views.fragment.NewCouponListFragment
import com.flyco.tablayout.listener.CustomTabEntity
import com.flyco.tablayout.listener.OnTabSelectListener
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.enums.PopupPosition
import com.uber.autodispose.autoDisposable
import kotlinx.android.synthetic.main.activity_coupon_new.*
import org.kodein.di.Kodein
import org.kodein.di.generic.instance

@Route(path = MallRouter.ACTIVITY_COUPON_NEW)
class CouponNewActivity : BaseActivity() {
    /**
     * Resolved from the kodein container below, so it cannot be read before kodein is set.
     */
    private val mCouponViewModel: CouponsViewModel by instance()

    /**
     * Lazy, so the parent bindings and couponKodeinModule are combined only when something is
     * first injected.
     */
    override val kodein: Kodein = Kodein.lazy {
        extend(parentKodein)
        import(couponKodeinModule)
    }
    /**
     * Holds category entries at the same indexes as the tabs and pages, so pageChanged can index
     * it by position.
     */
    val types = arrayListOf<CouponsTypeBean.ListBean>()
    private val fragments = arrayListOf<Fragment>()
    override val layoutId = R.layout.activity_coupon_new
    private lateinit var mCurrentType:CouponsTypeBean.ListBean
    /**
     * The three lists are cleared before they are rebuilt, so running this again does not add
     * duplicate tabs or pages.
     */
    override fun binds() {
        ARouter.getInstance().inject(this)
        val list = arrayListOf<String>()
        commonTabLayout.visibility= View.VISIBLE
        // A tab tap and a pager swipe both go through pageChanged, so the selected flags stay
        // right whichever one moves the page.
        commonTabLayout.setOnTabSelectListener(object : OnTabSelectListener {
            override fun onTabSelect(position: Int) {
                pageChanged(position)
            }
            override fun onTabReselect(position: Int) {}
        })
        viewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}

            override fun onPageSelected(position: Int) {
                pageChanged(position)
            }

            override fun onPageScrollStateChanged(state: Int) {}

        })

        backCall.clicksThrottleFirst().autoDisposable(this.scopeProvider).subscribe { finish() }
        iv_arrow_more.clicksThrottleFirst().autoDisposable(this.scopeProvider).subscribe {
            // Gives the popup the shared types list and the current entry, so it can mark which
            // category is selected.
            XPopup.Builder(this).atView(iv_arrow_more).popupPosition(PopupPosition.Bottom).asCustom(
                CouponFilterDialog(this, types, mCurrentType,this::onPopSelected)
            ).show()
        }
        tv_invalid_coupon.clicksThrottleFirst().autoDisposable(this.scopeProvider).subscribe {
            //跳转到失效优惠券
            ARouter.getInstance().build("/mall/coupon/invalid").withInt("state",3).navigation()
        }

        list.clear()
        fragments.clear()
        types.clear()
        // Set here, before any click can open the popup that reads this lateinit field.
        mCurrentType=CouponsTypeBean.ListBean(0,"我的",true)
        types.add(mCurrentType)
        list.add("我的")
        // The fixed first page gets id -1; each category page gets that category's own id.
        fragments.add(NewCouponListFragment().apply { arguments = bundleOf("id" to -1) })
        mCouponViewModel.obtainCouponCategories({
           types.addAll(it)
            it.forEach {
                list.add(it.nme)
                fragments.add(NewCouponListFragment().apply { arguments = bundleOf("id" to it.id) })
            }
            // The tabs are bound to the pager only after categories load or fail, so until then no
            // tab shows, not even the first one.
            commonTabLayout.setViewPager(viewPager, list.toTypedArray(),this,fragments)
        },{
            // If loading fails, the tabs are bound with only the fixed first entry and its page.
            commonTabLayout.setViewPager(viewPager, list.toTypedArray(),this,fragments)
        })

    }

    /**
     * Clears every flag, then sets only the entry at position; position must be within types,
     * which holds as long as it matches the pages one to one.
     */
    private fun pageChanged(position: Int) {
        types.forEach {it.selected=false }
        types[position].selected=true
        mCurrentType=types[position]
    }

    /**
     * Only the index is used; it moves the tab bar to that entry.
     */
    fun onPopSelected(index:Int,type:CouponsTypeBean.ListBean){
        commonTabLayout.currentTab=index
    }

    fun getTabs(titles: List<String>): ArrayList<CustomTabEntity?> {
        val tabs: ArrayList<CustomTabEntity?> = ArrayList()
        titles.forEach {
            tabs.add(object : CustomTabEntity {
                override fun getTabTitle(): String {
                    return it
                }

                override fun getTabSelectedIcon(): Int {
                    return 0
                }

                override fun getTabUnselectedIcon(): Int {
                    return 0
                }
            })
        }

        return tabs
    }

    lateinit var loadService: LoadService<Any>


}
