/*
 * Shows the mall home screen: a list whose header holds a banner carousel and shortcut buttons,
 * followed by a banner-and-top-goods item and paged goods. binds wires everything once: it injects
 * routed services, builds the adapter with its header, registers the load-status view, subscribes
 * to the view model's two streams and only then triggers the first fetch. Pull-to-refresh resets
 * page to 1 and refetches banner data, whose handler clears the list and requests goods for that
 * page; load-more increments page and appends. The location label follows the location service's
 * state stream, and the shared view model supplies the house label and receives device info and
 * popup clicks.
 */
package com.melvimex.mall

import android.Manifest
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer

import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.launcher.ARouter
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.melvimex.base.ext.reactivex.clicksThrottleFirst
import com.melvimex.base.loadsir.callback.ErrorCallback
import com.melvimex.base.loadsir.callback.LottieEmptyCallback
import com.melvimex.base.loadsir.callback.LottieLoadingCallback
import com.melvimex.base.loadsir.callback.TimeoutCallback
import com.melvimex.base.loadsir.core.LoadService
import com.melvimex.base.loadsir.core.LoadSir
import com.melvimex.base.utils.RxSchedulers
import com.melvimex.base.utils.toastSuccess
import com.melvimex.base.utils.toastWaring
import com.melvimex.base.view.fragment.BaseFragment
import com.melvimex.base.viewstate.BaseDataViewState
import com.melvimex.base.viewstate.CommViewState
import com.melvimex.comm.arouter.ILocationService
import com.melvimex.comm.arouter.MainService
import com.melvimex.comm.entity.LocationParams
import com.melvimex.comm.ext.isLogin
import com.melvimex.comm.image.GlideImageLoader
import com.melvimex.comm.pop.CustomPopWindow
import com.melvimex.comm.pop.SSHomePopView
import com.melvimex.mall.adapter.MallHomeAdapter
import com.melvimex.mall.di.mallKodeinModule
import com.melvimex.mall.entity.HomeBanner
import com.melvimex.mall.entity.MallHome
import com.melvimex.mall.entity.PanicBuyingBean
import com.melvimex.mall.ext.obtainMainDevice
import com.melvimex.mall.ext.obtainSecondDevice
import com.melvimex.mall.viewmodels.MallHomeViewModel
import com.youth.banner.Banner

import kotlinx.android.synthetic.main.fragment_mall_home.*
import kotlinx.android.synthetic.main.layout_mall_home_title.view.*

import org.kodein.di.Kodein
import org.kodein.di.generic.instance
import com.uber.autodispose.AutoDispose

import permissions.dispatcher.NeedsPermission
import permissions.dispatcher.OnNeverAskAgain
import permissions.dispatcher.OnPermissionDenied
import permissions.dispatcher.RuntimePermissions

/**
 * 首页
 */
@RuntimePermissions
class MallHomeFragment : BaseFragment(), MallHomeAdapter.OnGoodsEventListener {

    /**
     * Factory used by the host to create the home tab; it takes no arguments.
     */
    companion object {
        fun instance(): Fragment = MallHomeFragment()
    }

    /**
     * Filled by ARouter.inject in binds; it is dereferenced with !! afterwards, so it must be
     * injected before use.
     */
    @Autowired
    @JvmField
    var locationService: ILocationService? = null

    /**
     * Also filled by ARouter.inject; the unlock shortcut calls it null-safely to switch the main
     * tab.
     */
    @Autowired
    @JvmField
    var mainService: MainService? = null

    /**
     * Resolved from the kodein container below, which imports mallKodeinModule.
     */
    private val mViewModel: MallHomeViewModel by instance()

    override val layoutId: Int = R.layout.fragment_mall_home
    /**
     * Built lazily, so parentKodein is read only on first resolution, after the fragment is
     * attached.
     */
    override val kodein: Kodein = Kodein.lazy {
        extend(parentKodein)
        import(mallKodeinModule)
    }

    /**
     * Assigned in initLoadSir, which binds calls before any data handler can call showSuccess on
     * it.
     */
    override lateinit var loadService: LoadService<Any>

    lateinit var adapter: MallHomeAdapter
    /**
     * Backing list handed to the adapter; the adapter's setNewData and addData calls change what
     * is displayed.
     */
    private val homedata = arrayListOf<MultiItemEntity>()
    lateinit var searchTv: TextView
    lateinit var banner: Banner

    /**
     * Current goods page, starting at 1; load-more increments it, and refresh resets it before
     * banner data triggers the goods request for that page.
     */
    var page = 1
    var tag = 1

    /**
     * Last loaded home data, kept so banner clicks can map a carousel position to its HomeBanner.
     */
    var bannerDate: MallHome? = null

    private lateinit var moreActionPopView: CustomPopWindow

    /**
     * Order matters here: inject before locationService is used, initLoadSir before the data
     * subscriptions, and subscriptions before fatchbannerAndTopGoods so the handlers are attached
     * when results arrive.
     */
    override fun binds() {
        ARouter.getInstance().inject(this)
        adapter = MallHomeAdapter(requireContext(), homedata, this)
        // The header must be added before the adapter is attached so it appears above the first
        // data item.
        adapter.addHeaderView(bindHeader())
        recyclerView.adapter = adapter
        adapter.setOnItemChildClickListener { adapter, view, position ->
            when (view.id) {
                R.id.ll_container -> {
                    val item = adapter.getItem(position) as PanicBuyingBean.ItemBean
                    onGoods(item)
                }
            }
        }
        refreshLayout.setOnLoadMoreListener {
            // The indicator closes after 1000 ms whatever the response, so paging does not wait on
            // the request.
            refreshLayout.finishLoadMore(1000)
            tag = 2
            page += 1
            // Appends the next page; homeGoods adds its goods after the existing items.
            mViewModel.getGoodList(0, page)
        }
        refreshLayout.setOnRefreshListener {
            // Resets paging, then refetches banner data; bannerAndTopGoods clears the list and
            // itself requests goods for page 1.
            refreshLayout.finishRefresh(1000)
            tag = 1
            page = 1
            mViewModel.fatchbannerAndTopGoods()
        }

        tv_switch_house.clicksThrottleFirst()
            .`as`(AutoDispose.autoDisposable(scopeProvider))
            .subscribe {
                // Without login the click is ignored and no navigation happens.
                if (!isLogin()) return@subscribe
                ARouter.getInstance().build("/mall/house").navigation()
            }

        initLoadSir()
        //主页数据初始化
        mViewModel.bannerAndTopGoods()
            .observeOn(RxSchedulers.ui)
            .`as`(AutoDispose.autoDisposable(scopeProvider))
            .subscribe(::bannerAndTopGoods)
        // Goods pages from getGoodList are delivered here to homeGoods on the UI thread.
        mViewModel.homeGoodList()
            .observeOn(RxSchedulers.ui)
            .`as`(AutoDispose.autoDisposable(scopeProvider))
            .subscribe(::homeGoods)
        mViewModel.fatchbannerAndTopGoods()
        //获取定位服务
        locationService!!
            .observeLocation()
            .subscribeOn(RxSchedulers.io)
            .observeOn(RxSchedulers.ui)
            .`as`(AutoDispose.autoDisposable(scopeProvider))
            .subscribe(::onLocationNextState)


        //开始位置定位
        tv_location
            .clicksThrottleFirst()
            .`as`(AutoDispose.autoDisposable(scopeProvider))
            .subscribe {
                // Generated by PermissionsDispatcher from requestLocation; it asks for location
                // permissions first if needed.
                requestLocationWithPermissionCheck()
            }
        iv_more
            .clicksThrottleFirst()
            .`as`(AutoDispose.autoDisposable(scopeProvider))
            .subscribe {
                // Safe to use the lateinit popup here because clicks only arrive after binds has
                // created it below.
                moreActionPopView.showAsDropDown(iv_more, 16, 0)
            }

        val popView = SSHomePopView(requireContext(), true) {
            // Popup selections are forwarded to the shared view model, then the popup is closed.
            mSharedViewModel.popViewClickLiveData.postValue(it)
            moreActionPopView.dissmiss()
        }
        moreActionPopView = CustomPopWindow.PopupWindowBuilder(context)
            .setView(popView)
            .setFocusable(true)
            .setBgDarkAlpha(0.7f)
            .setOutsideTouchable(true)
            .create()

        //user info 监听 初始化当前房间地址
        mSharedViewModel.userData.observe(this, Observer {
            val house = it?.house
            // A missing house or one with id 0 shows the add-house prompt instead of an address.
            tv_switch_house.text = if (house != null && house.id != 0L) house.adr else "新增房产"
            //获取slave和主机数据
            refreshDevice()
        })

    }

    /**
     * Loading shows the in-progress text; otherwise data sets the zone name and an error, checked
     * afterwards, overrides it with the failure text.
     */
    private fun onLocationNextState(state: CommViewState<LocationParams>) {
        when {
            state.loading -> {
                tv_location.text = "定位中..."
            }
            else -> {

                state.data?.let {
                    tv_location.text = it.zoneInfo
                }
                state.error?.let {
                    tv_location.text = "定位失败"
                }
            }
        }
    }

    /**
     * Runs only once both location permissions are granted, via the generated permission check
     * wrapper.
     */
    @NeedsPermission(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
    fun requestLocation() {
        locationService!!.startLocation()
    }

    /**
     * Inflated without a parent because the adapter places it as the list header.
     */
    private fun bindHeader(): View {
        return LayoutInflater.from(requireContext()).inflate(R.layout.layout_mall_home_title, null)
            .apply {
                searchTv = findViewById(R.id.tv_search)
                this@MallHomeFragment.banner = findViewById(R.id.banner)
                this@MallHomeFragment.banner.setImageLoader(GlideImageLoader())
                // Banner images come from the same h.banner list, so position N maps to
                // h.banner[N]; before data loads bannerDate is null and clicks do nothing.
                this@MallHomeFragment.banner.setOnBannerListener { position ->
                    bannerDate?.let {
                        bannerClickEvent(it.banner[position])
                    }

                }
                dispatchHeaderEvent(this)
            }
    }


    /**
     * Errors stop processing; loading states are ignored. On a result the list is cleared, the
     * MallHome object is added as the first data item, and goods for the current page are
     * requested even when data is null.
     */
    private fun bannerAndTopGoods(state: BaseDataViewState<MallHome>) {
        state.error?.let {
            showError(it)
            return
        }
        when {
            state.loading -> Unit
            else -> {
                // Clearing first keeps repeated refreshes from stacking old items.
                adapter.setNewData(arrayListOf())
                state.data?.let { h ->
                    //加载成功
                    loadService.showSuccess()
                    bannerDate = h
                    banner.setImages(h.banner.map { it.img })
                    //开始轮播
                    banner.start()
                    adapter.addData(h)
                }
                //获取主页 商品数据
                mViewModel.getGoodList(0, page)
            }
        }
    }

    /**
     * Appends one page of goods. A page with fewer than 10 items, say 7, marks the list as having
     * no more data, so load-more stops.
     */
    private fun homeGoods(state: BaseDataViewState<PanicBuyingBean>) {
        state.error?.let {
            showError(it)
            return
        }
        when {
            state.loading -> Unit
            else -> {
                state.data?.let {
                    //加载成功
                    loadService.showSuccess()
                    adapter.addData(it.goods)
                }
                if (state.data!!.goods.size < 10) refreshLayout.setNoMoreData(true)
            }
        }
    }

    /**
     * tpe 0 opens goods detail with target_id as the goods id; tpe 1 opens a web page with
     * target_id as its uri; other values do nothing.
     */
    private fun bannerClickEvent(b: HomeBanner) {
        if (b.tpe == 0) {
            ARouter.getInstance()
                .build("/mall/goodDetail")
                .withString("id", b.target_id)
                .navigation()
        } else if (b.tpe == 1) {
            ARouter.getInstance()
                .build("/user/webview")
                .withString("title", b.title)
                .withString("uri", b.target_id)
                .navigation()
        }
    }

    /**
     * Four shortcuts open the same tabs route with tab indexes 0 to 3; unlock instead switches the
     * main tab.
     */
    private fun dispatchHeaderEvent(header: View) {
        header.tv_location.clicksThrottleFirst()
            .`as`(AutoDispose.autoDisposable(scopeProvider))
            .subscribe {
                toastSuccess(requireContext(), "location")
            }
        header.iv_scan.clicksThrottleFirst()
            .`as`(AutoDispose.autoDisposable(scopeProvider))
            .subscribe {
                toastSuccess(requireContext(), "scan")
            }
        header.shopping.clicksThrottleFirst()
            .`as`(AutoDispose.autoDisposable(scopeProvider))
            .subscribe {
                ARouter.getInstance()
                    .build("/mall/tabs")
                    .withInt("tab", 0)
                    .navigation()
            }
        header.limit_time.clicksThrottleFirst()
            .`as`(AutoDispose.autoDisposable(scopeProvider))
            .subscribe {
                ARouter.getInstance()
                    .build("/mall/tabs")
                    .withInt("tab", 1)
                    .navigation()
            }
        header.unlock.clicksThrottleFirst()
            .`as`(AutoDispose.autoDisposable(scopeProvider))
            .subscribe {
                if (!isLogin()) return@subscribe
                val value = mSharedViewModel.userData.value
                // Only a house id of exactly 0 blocks here; a null user or house passes this
                // check.
                if (value?.house?.id == 0L) {
                    toastWaring(activity!!, "请先添加房产")
                    return@subscribe
                }
                mainService?.switchMainTab(2)
            }
        header.house_keeping.clicksThrottleFirst()
            .`as`(AutoDispose.autoDisposable(scopeProvider))
            .subscribe {
                ARouter.getInstance()
                    .build("/mall/tabs")
                    .withInt("tab", 2)
                    .navigation()
            }
        header.shopping_help.clicksThrottleFirst()
            .`as`(AutoDispose.autoDisposable(scopeProvider))
            .subscribe {
                ARouter.getInstance()
                    .build("/mall/tabs")
                    .withInt("tab", 3)
                    .navigation()
            }

    }

    /**
     * Shows the list and re-enables both refresh and load-more.
     */
    override fun loadSuccess() {
        loadService.showSuccess()
        refreshLayout.setEnableRefresh(true)
        refreshLayout.setEnableLoadMore(true)
    }

    /**
     * Loading is the default state, so the list starts hidden behind the loading animation until a
     * handler calls showSuccess.
     */
    private fun initLoadSir() {
        loadService = LoadSir.Builder()
            .addCallback(TimeoutCallback())
            .addCallback(ErrorCallback())
            .addCallback(LottieEmptyCallback())
            .addCallback(LottieLoadingCallback())
            .setDefaultCallback(LottieLoadingCallback::class.java)
            .build()
            .register(recyclerView) {
                // Retry from an error or timeout view reloads through the view model and shows
                // loading again.
                mViewModel.refresh()
                loadService.showCallback(LottieLoadingCallback::class.java)
            }
    }

    /**
     * Called by the adapter for goods events and by the ll_container child click; both open goods
     * detail by id.
     */
    override fun onGoods(goods: PanicBuyingBean.ItemBean) {
        ARouter.getInstance()
            .build("/mall/goodDetail")
            .withString("id", goods.id)
            .navigation()
    }


    /**
     * 将主设备和副设备信息同步到共享 ViewModel
     */
    private fun refreshDevice() {
        // Either device may be absent; postValue then publishes null for it.
        val device = obtainMainDevice()
        val slave = obtainSecondDevice()
        mSharedViewModel.primaryDevice.postValue(device?.toKeyInfo())
        mSharedViewModel.secondDevice.postValue(slave?.toKeyInfo())
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Forwards the result to the dispatcher-generated helper, which calls requestLocation,
        // permissionsDenied or onCameraNeverAskAgain.
        onRequestPermissionsResult(requestCode, grantResults)
    }

    /**
     * Invoked by the generated dispatcher when the user denies location permission; it takes no
     * action.
     */
    @OnPermissionDenied(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
    fun permissionsDenied() {

    }

    /**
     * Invoked when location permission is denied with "never ask again"; it takes no action.
     */
    @OnNeverAskAgain(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
    fun onCameraNeverAskAgain() {

    }
}
