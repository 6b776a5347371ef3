/*
 * Hosts the four tab pages in a pager driven by the bottom navigation. A tab can change three
 * ways: a tap, the shared view model's navigationIndex, and the router service's switch-tab
 * listener. The last two set navigation.currentItem, which runs the same item listener as a tap,
 * so all three move the pager and save the index to navigationIndexSaved. binds does the setup in
 * a fixed order: pager, navigation listener, observers, restoring the saved tab, then push.
 * Pop-menu clicks from popViewClickLiveData are routed to screens or the bus.
 */
package com.melvimex.sesame.views

import android.view.MenuItem
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Observer
import com.alibaba.android.arouter.launcher.ARouter
import com.melvimex.base.adapter.ViewPagerAdapter
import com.melvimex.base.bus.LiveDataBus
import com.melvimex.base.view.fragment.BaseFragment
import com.melvimex.comm.di.sharedViewModule
import com.melvimex.comm.push.PushClient
import com.melvimex.sesame.R
import com.melvimex.sesame.di.MAIN_LIST_FRAGMENT
import com.melvimex.sesame.di.mainKodeinModule
import com.melvimex.sesame.push.IPushImpl
import com.melvimex.sesame.push.MixPushUtil
import com.melvimex.sesame.routerservice.RouterServiceManager
import com.melvimex.sesame.routerservice.listener.OnSwitchTabListener
import com.melvimex.sesame.viewmodels.MainViewModel
import com.melvimex.util.display.DisplayUtil
import com.netease.nimlib.sdk.team.constant.TeamMessageNotifyTypeEnum
import com.uber.autodispose.AutoDispose
import kotlinx.android.synthetic.main.fragment_main.*
import org.kodein.di.Kodein
import org.kodein.di.generic.bind
import org.kodein.di.generic.instance
import timber.log.Timber

/**
 * The main screen with IM (start destination of the main graph): mall, community, lock and
 * profile tabs. It also backs the push client with [IPushImpl], sets this device's push tags
 * to the user's teams and hands the phone maker's push token to the profile tab.
 */
class MainFragment : BaseFragment(), OnSwitchTabListener {

    /**
     * Kodein.lazy builds the graph on first use, so parentKodein and childFragmentManager are read
     * only once the fragment is attached.
     */
    override val kodein: Kodein = Kodein.lazy {
        extend(parentKodein)
        import(mainKodeinModule)
        import(sharedViewModule)
        // Anything in mainKodeinModule that needs a FragmentManager gets this fragment's child
        // manager, the same one the pager adapter uses.
        bind<FragmentManager>() with instance(childFragmentManager)
    }

    override val layoutId: Int = R.layout.fragment_main
    private val mViewModel: MainViewModel by instance()

    /** 0 mall, 1 community, 2 lock, 3 profile: page index = menu position. */
    private val mHomeFragments: List<Fragment> by instance(MAIN_LIST_FRAGMENT)
    /**
     * Becomes the backend of PushClient in bindsPush.
     */
    private val mPush: IPushImpl by instance()
    /**
     * Stays null when the route yields no service; router tab switches then never reach this
     * fragment.
     */
    var mainService: RouterServiceManager? = null

    override fun binds() {
        // ARouter returns the provider registered at this path, or null when there is none.
        mainService = ARouter.getInstance().build("/main/main").navigation() as RouterServiceManager?
        viewPager.adapter = ViewPagerAdapter(childFragmentManager, mHomeFragments)
        // With four pages, a limit of 3 on each side of the current one keeps every tab page alive
        // while switching.
        viewPager.offscreenPageLimit = 3
        // The item listener must be in place before the saved tab is restored below, so that
        // restoring also moves the pager and sets the icons.
        bindsNavigation()
        // Paired with the removal in onDestroyView.
        mainService?.addOnSwitchTabListeners(this)
        observeSharedData()
        // E.g. a saved 3 selects the profile item, whose listener pages to 3; with nothing saved,
        // the mall tab, 0, is chosen.
        navigation.currentItem = mSharedViewModel.navigationIndexSaved.value ?: 0
        bindsPush()
    }

    private fun bindsNavigation() {
        // These three calls turn off the label zoom, the shifting mode and the horizontal
        // translation of the items.
        navigation.enableAnimation(false)
        navigation.enableShiftingMode(false)
        navigation.setItemHorizontalTranslationEnabled(false)
        // Returning true lets the tapped item show as selected.
        navigation.setOnNavigationItemSelectedListener { item ->
            resetBottomNavigationIcons(item)
            onBottomNavigationSelectChanged(item)
            true
        }
        // Runs after enableAnimation; both labels get 12 sp and the scale factors are reset again.
        navigation.setTextSize(12f)
        navigation.setIconsMarginTop(DisplayUtil.dp2px(requireContext(), 8f))
    }

    private fun observeSharedData() {
        // Observing on viewLifecycleOwner ties both observers to the view, so a recreated view
        // does not stack duplicates; null values are skipped.
        mSharedViewModel.popViewClickLiveData.observe(viewLifecycleOwner, Observer { it?.let { dispatchPopEvents(it) } })
        // navigationIndex goes through onSwitchTab to currentItem, so a switch from shared data
        // runs the same listener as a tap.
        mSharedViewModel.navigationIndex.observe(viewLifecycleOwner, Observer { it?.let { onSwitchTab(it) } })
    }

    /** The home "+" menu of the mall and community tabs. */
    private fun dispatchPopEvents(it: Int) {
        // Values outside 0 to 4 do nothing.
        when (it) {
            // a scanned coupon code comes back to MainActivity (request 1010), which verifies it
            0 -> ARouter.getInstance().build("/main/codescan").navigation(requireActivity(), REQUEST_SCAN)
            1 -> ARouter.getInstance().build("/community/im/add_friend").navigation()
            2 -> ARouter.getInstance().build("/community/im/create_team").navigation()
            3 -> ARouter.getInstance().build("/community/hottopic/list").navigation()
            // Only the emission on the "online_service" channel matters; the payload is a
            // throwaway object.
            4 -> LiveDataBus.get().with("online_service", Any::class.java).postValue(Any())
        }
    }

    private fun resetBottomNavigationIcons(menuItem: MenuItem) {
        // Every icon is first set to its unchecked image, so exactly one tab looks checked
        // afterwards.
        navigation.menu.findItem(R.id.nav_home).icon = resources.getDrawable(R.mipmap.ic_nav_mall_uncheck)
        navigation.menu.findItem(R.id.nav_community).icon = resources.getDrawable(R.mipmap.ic_nav_community_uncheck)
        navigation.menu.findItem(R.id.nav_profile).icon = resources.getDrawable(R.mipmap.ic_nav_user_uncheck)
        // The lock tab is drawn by the separate iv_lock view, whose animation is stopped and whose
        // image is reset on every change.
        iv_lock.cancelAnimation()
        iv_lock.setImageResource(R.mipmap.ic_nav_lock_uncheck)
        when (menuItem.itemId) {
            R.id.nav_home -> menuItem.icon = resources.getDrawable(R.mipmap.ic_nav_mall_check)
            R.id.nav_community -> menuItem.icon = resources.getDrawable(R.mipmap.ic_nav_community_check)
            R.id.nav_profile -> menuItem.icon = resources.getDrawable(R.mipmap.ic_nav_user_checked)
            // Selecting the lock tab loads and plays the Lottie animation instead of swapping a
            // menu icon.
            R.id.nav_lock -> {
                iv_lock.setAnimation(R.raw.lottie_lock)
                iv_lock.playAnimation()
            }
        }
    }

    private fun onBottomNavigationSelectChanged(menuItem: MenuItem) {
        // Maps a menu item to a page index; any unknown id falls back to 0.
        val index = when (menuItem.itemId) {
            R.id.nav_community -> 1
            R.id.nav_lock -> 2
            R.id.nav_profile -> 3
            else -> 0
        }
        // false switches the page without a scroll animation.
        viewPager.setCurrentItem(index, false)
        // Saved so binds can restore this tab when the view is created again.
        mSharedViewModel.navigationIndexSaved.value = index
    }

    /** As a tap on the tab at this position. */
    override fun onSwitchTab(index: Int) {
        // Goes through the navigation's currentItem setter, so an index outside the menu is
        // ignored.
        navigation.currentItem = index
    }

    private fun bindsPush() {
        // PushClient is a shared instance; from here on its calls go to mPush.
        PushClient.instance.ipush = mPush
        // the device receives team pushes by tag: one tag per team whose messages are not muted
        mViewModel.obtainMyTeams { teams ->
            val context = context ?: return@obtainMyTeams
            // E.g. teams A, B (muted) and C give tags [A, C]; if the fragment is already detached
            // when the callback comes, no tags are sent.
            val tags = teams.filter { it.messageNotifyType != TeamMessageNotifyTypeEnum.Mute }.map { it.id }
            // reSetTags may give null, and then nothing is subscribed; otherwise the result is
            // logged and the subscription is disposed with scopeProvider.
            PushClient.instance.reSetTags(context, tags.toMutableList())
                ?.`as`(AutoDispose.autoDisposable(scopeProvider))
                ?.subscribe { Timber.d("push tags $tags: $it") }
        }
        // A failure is only logged, and the profile tab then gets no mPushPlatform value.
        MixPushUtil.obtainPlatformToken(requireContext())
            .`as`(AutoDispose.autoDisposable(scopeProvider))
            .subscribe({ mSharedViewModel.mPushPlatform.postValue(it) }, { Timber.d("no vendor push token: $it") })
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Removes the listener added in binds, so onSwitchTab is not called on a destroyed view.
        mainService?.removeOnSwitchTabListeners(this)
    }

    companion object {
        /** MainActivity.onActivityResult takes a scanned coupon code from this request. */
        const val REQUEST_SCAN = 1010
    }
}
