/*
 * Shows the home screen as a ViewPager of home pages with a bottom menu kept in step with it.
 * binds reads supportIM from the shared view model, builds three or four pages from it, wires the
 * menu in portrait only, registers with the router service for tab switches and restores the saved
 * tab. Menu taps go through resetBottomNavigationIcons and onBottomNavigationSelectChanged, which
 * turn the pager and store the tab index in IM-host numbering; router calls come in through
 * onSwitchTab, which maps that numbering back onto this menu. Pop-up clicks arrive as ints on
 * shared LiveData and are dispatched to routes.
 */
package com.melvimex.sesame.views

import android.content.res.Configuration
import android.view.MenuItem
import android.view.View

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Observer

import com.alibaba.android.arouter.launcher.ARouter
import com.melvimex.base.adapter.ViewPagerAdapter
import com.melvimex.base.bus.LiveDataBus
import com.melvimex.base.view.fragment.BaseFragment
import com.melvimex.comm.di.sharedViewModule
import com.melvimex.community.CommunityHomeFragment
import com.melvimex.lock.LockHomeFragment
import com.melvimex.mall.MallHomeFragment
import com.melvimex.sesame.R
import com.melvimex.sesame.di.mainKodeinModule
import com.melvimex.sesame.routerservice.RouterServiceManager
import com.melvimex.sesame.routerservice.listener.OnSwitchTabListener
import com.melvimex.sesame.viewmodels.MainViewModel
import com.melvimex.user.ProfileHomeFragment
import com.melvimex.util.display.DisplayUtil
import com.google.android.material.bottomnavigation.BottomNavigationView

import kotlinx.android.synthetic.main.fragment_main_with_no_im.*

import org.kodein.di.Kodein
import org.kodein.di.generic.bind
import org.kodein.di.generic.instance

class MainFragmentWithNoIM : BaseFragment(), OnSwitchTabListener {

    /**
     * Built on first access, extending the parent container and binding FragmentManager to
     * childFragmentManager, so dependencies resolved here get this fragment's child manager.
     */
    override val kodein: Kodein = Kodein.lazy {
        extend(parentKodein)
        import(mainKodeinModule)
        import(sharedViewModule)
        bind<FragmentManager>() with instance(childFragmentManager)
    }

    override val layoutId: Int = R.layout.fragment_main_with_no_im
    /**
     * Set in binds; it picks the page list and decides whether IM-host indices above 1 are shifted
     * down by one.
     */
    private var supportIM: Boolean = false
    /**
     * Resolved lazily from the kodein above on first use.
     */
    private val mViewModel: MainViewModel by instance()
    /**
     * Null when the router route yields no object; every use goes through ?., so router tab
     * switching then does nothing.
     */
    var mainService: RouterServiceManager? = null
    /**
     * Only in portrait is the menu listener installed and onPageSelectChanged allowed to touch the
     * menu.
     */
    private var isPortMode = true

    override fun binds() {
        // ---start--- shared
        supportIM = mSharedViewModel.supportIM()
        // ---end--- shared
        mainService = ARouter.getInstance().build("/main/main").navigation() as RouterServiceManager?
        isPortMode = resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT
        // Needs supportIM set above, because fetchHomeFragment picks three or four pages from it.
        viewPager.adapter = ViewPagerAdapter(childFragmentManager, fetchHomeFragment())
        // Keeps up to three pages on each side alive, so with at most four pages none is destroyed
        // on switching.
        viewPager.offscreenPageLimit = 3
        if (isPortMode) {
            bindsPortScreen()
        }
        // Paired with the removal in onDestroyView.
        mainService?.addOnSwitchTabListeners(this)
        observeSharedData()
        // The saved value is the IM host's tab index (see onBottomNavigationSelectChanged), mapped
        // to this menu as onSwitchTab maps it.
        val saved = mSharedViewModel.navigationIndexSaved.value ?: 0
        // For example, without IM a saved 3 (profile) selects item 2, while a saved 0 or 1 is
        // kept; with IM the value is used unchanged.
        navigation.currentItem = if (!supportIM && saved > 1) saved - 1 else saved
    }

    /**
     * Tied to viewLifecycleOwner, so the observer ends with the view; null values are skipped.
     */
    private fun observeSharedData() {
        mSharedViewModel.popViewClickLiveData
            .observe(viewLifecycleOwner, Observer<Int?> { t -> t?.let { dispatchPopEvents(it) } })
    }

    /**
     * Maps pop-up codes 0 to 3 to router paths and 4 to a post on the online_service bus channel;
     * any other code is ignored.
     */
    private fun dispatchPopEvents(it: Int) {
        when (it) {
            0 -> {
                ARouter.getInstance().build("/main/codescan").navigation()
            }
            1 -> {
                ARouter.getInstance().build("/community/im/add_friend").navigation()
            }
            2 -> {
                ARouter.getInstance().build("/community/im/create_team").navigation()
            }
            3 -> {
                ARouter.getInstance().build("/community/hottopic/list").navigation()
            }
            4 -> {
                LiveDataBus.get().with("online_service", Any::class.java).postValue(Any())
            }
        }
    }

    /**
     * Sets the menu's look and its selection listener; called only in portrait.
     */
    private fun bindsPortScreen() {
        navigation.enableAnimation(false)
        navigation.enableShiftingMode(false)
        navigation.setItemHorizontalTranslationEnabled(false)
        navigation.setOnNavigationItemSelectedListener(object :
            BottomNavigationView.OnNavigationItemSelectedListener {
            override fun onNavigationItemSelected(item: MenuItem): Boolean {
                // Icons are reset first, then the pager is moved and the index stored.
                resetBottomNavigationIcons(item)
                onBottomNavigationSelectChanged(item)
                return false
            }
        })
        navigation.setTextSize(12f)
        navigation.setIconsMarginTop(
            DisplayUtil.dp2px(
                requireContext(),
                8f
            )
        )
    }

    /**
     * Puts home, profile and the lock image back to their unchecked look and stops the lock
     * animation, then gives only the item passed in its checked look. Lock plays an animation on
     * iv_lock instead of changing a menu icon, and other ids are only reset.
     */
    private fun resetBottomNavigationIcons(menuItem: MenuItem) {
        navigation.menu.findItem(R.id.nav_home).icon = resources.getDrawable(R.mipmap.ic_nav_mall_uncheck)
        navigation.menu.findItem(R.id.nav_profile).icon = resources.getDrawable(R.mipmap.ic_nav_user_uncheck)
        iv_lock.setImageResource(R.mipmap.ic_nav_lock_uncheck)
        iv_lock.cancelAnimation()
        when (menuItem.itemId) {
            R.id.nav_community -> menuItem.icon = resources.getDrawable(R.mipmap.ic_nav_community_check)
            R.id.nav_home -> menuItem.icon = resources.getDrawable(R.mipmap.ic_nav_mall_check)
            R.id.nav_profile -> menuItem.icon = resources.getDrawable(R.mipmap.ic_nav_user_checked)
            R.id.nav_lock -> {
                iv_lock.setAnimation(R.raw.lottie_lock)
                iv_lock.playAnimation()
            }
        }
    }

    /**
     * Checks the item at position and unchecks items 0 to position-1, resetting icons on each
     * pass, so the last reset leaves the checked look on position's item. Later items are not
     * touched. For position 2, items 0 and 1 end up unchecked and item 2 checked; a negative
     * position or landscape does nothing.
     */
    private fun onPageSelectChanged(position: Int) {
        if (isPortMode && position >= 0) {
            run breaking@{
                for (offset in 0..position) {
                    if (navigation.visibility == View.VISIBLE) {
                        navigation.menu.getItem(offset).isChecked = position == offset
                        resetBottomNavigationIcons(navigation.menu.getItem(offset))
                    }
                    if (offset == position) {
                        // Leaves the whole method, so the loop never goes past position.
                        return
                    }
                }
            }
        }
    }

    /**
     * The pager index counts this fragment's three pages, while the stored index uses IM-host
     * numbering, so lock goes to page 1 but stores 2, and profile goes to page 2 but stores 3.
     * Other ids change nothing.
     */
    private fun onBottomNavigationSelectChanged(menuItem: MenuItem) {
        when (menuItem.itemId) {
            R.id.nav_home -> {
                viewPager.setCurrentItem(0, false)
                mSharedViewModel.navigationIndexSaved.value = 0
            }
            R.id.nav_lock -> {
                viewPager.setCurrentItem(1, false)
                mSharedViewModel.navigationIndexSaved.value = 2
            }
            R.id.nav_profile -> {
                viewPager.setCurrentItem(2, false)
                mSharedViewModel.navigationIndexSaved.value = 3
            }
        }
    }

    override fun onSwitchTab(index: Int) {
        // index is a tab of the IM host (mall, community, lock, profile); without IM there is no
        // community page. The menu is updated before the pager so both point at that page.
        val page = if (!supportIM && index > 1) index - 1 else index
        // For example, index 3 without IM gives page 2; with IM, page equals index.
        onPageSelectChanged(page)
        viewPager.setCurrentItem(page, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Stops the router from calling onSwitchTab, which touches this view's widgets, after the
        // view is gone.
        mainService?.removeOnSwitchTabListeners(this)
    }

    /**
     * List order sets the page indices used by the pager and onSwitchTab; each call creates new
     * fragment instances.
     */
    private fun fetchHomeFragment(): List<Fragment> {
        return if (supportIM) {
            listOf(
                MallHomeFragment(),
                CommunityHomeFragment(),
                LockHomeFragment(),
                ProfileHomeFragment()
            )
        } else {
            listOf(
                MallHomeFragment(),
                LockHomeFragment(),
                ProfileHomeFragment()
            )
        }
    }
}
