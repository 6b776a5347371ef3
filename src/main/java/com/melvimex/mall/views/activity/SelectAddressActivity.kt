/*
 * Shows a list of pickup points, lets the user pick one along with a pickup time and phone number,
 * and then either saves the choice through ShopModelViewModel or passes it on to the order screen.
 * binds reads the launch extras, wires the clicks and subscribes to the location stream and the
 * view model subjects. Each location update stores the coordinates and requests the pickup list;
 * ztList then computes distances, sorts the points and restores the preselected one by ztid. The
 * adapter's selectType is the shared selection index, read by the confirm handler and by
 * changeZtid. With makeType "1" the choice goes through the view model, and an empty chartId means
 * add while a non-empty one means change; any other value edits the first listDate entry and
 * routes to "/mall/make_order".
 */
package com.melvimex.mall.views.activity

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.text.TextUtils
import android.view.View
import android.widget.Toast

import androidx.recyclerview.widget.LinearLayoutManager

import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.melvimex.base.BaseApplication
import com.melvimex.base.ext.reactivex.clicksThrottleFirst
import com.melvimex.base.loadsir.callback.EmptyCallback
import com.melvimex.base.loadsir.callback.LottieLoadingCallback
import com.melvimex.base.loadsir.core.LoadService
import com.melvimex.base.loadsir.core.LoadSir
import com.melvimex.base.utils.RxSchedulers
import com.melvimex.base.view.activity.BaseActivity
import com.melvimex.base.viewstate.BaseDataViewState
import com.melvimex.base.viewstate.CommViewState
import com.melvimex.comm.arouter.ILocationService
import com.melvimex.comm.arouter.MallRouter
import com.melvimex.comm.entity.LocationParams
import com.melvimex.mall.R
import com.melvimex.mall.di.mallKodeinModule
import com.melvimex.mall.dialog.SelfMentionTimeDialog
import com.melvimex.mall.entity.ChartItemDate
import com.melvimex.mall.entity.ZtItemBean
import com.melvimex.mall.utils.Tools
import com.melvimex.mall.viewmodels.ShopModelViewModel
import com.lxj.xpopup.XPopup
import com.uber.autodispose.AutoDispose

import java.math.BigDecimal
import java.text.SimpleDateFormat
import java.util.Date

import kotlinx.android.synthetic.main.activity_select_address.*

import org.kodein.di.Kodein
import org.kodein.di.generic.instance

@Route(path = MallRouter.ACTIVITY_SELECT_ADDRESS)
class SelectAddressActivity : BaseActivity() {
    private val mViewModel: ShopModelViewModel by instance()

    /**
     * Parcelable items from the "list" extra, null when that extra is absent; only index 0 is
     * edited before it is passed on to the order screen.
     */
    var listDate: ArrayList<ChartItemDate>? = null

    var selectAddressAdapter = SelectAddressAdapter()

    // Injected by the ARouter syringe via ARouter.inject(this)
    @JvmField
    var locationService: ILocationService? = null

    /**
     * Assigned in initLoadSir, which binds runs first; the result handlers call showSuccess on it,
     * so they must not fire before that.
     */
    lateinit var loadService: LoadService<Any>

    /**
     * Sent to ztList and addMarket, with null replaced by "".
     */
    var id: String? = ""

    /**
     * Id of the preselected pickup point, taken from the extras; it is overwritten on every item
     * tap and matched against the list ids in ztList to restore the highlight.
     */
    var ztid: String? = ""

    /**
     * "1" saves through the view model; on confirm, every other value routes the edited listDate
     * to the order screen, while pass acts only for "1" and "2".
     */
    var makeType: String? = "1"

    init {
        // Runs the syringe that sets locationService; binds dereferences that field with !!, so
        // this has to happen before binds.
        ARouter.getInstance().inject(this)
    }

    /**
     * Container for this screen: the parent bindings plus mallKodeinModule, from which mViewModel
     * is resolved.
     */
    override val kodein: Kodein = Kodein.lazy {
        extend(parentKodein)
        import(mallKodeinModule)
    }

    override val layoutId: Int = R.layout.activity_select_address

    fun initLoadSir() {
        // The retry callback requests the pickup list for id again and shows the loading animation
        // over recyclerView.
        val builder = LoadSir.getDefault().register(recyclerView) { view ->
            mViewModel.ztList(id ?: "")
            loadService.showCallback(LottieLoadingCallback::class.java)
        }
        loadService = builder
    }

    /**
     * Both stay 0.0 until a location arrives; ztList computes distances only when both are above
     * zero.
     */
    var latitude = 0.0
    var longitude = 0.0
    /**
     * Pickup time as "date time" text; it is seeded from the "ztsj" extra and replaced by the time
     * dialog.
     */
    private var timeSelect = ""

    @SuppressLint("CheckResult")
    override fun binds() {
        initLoadSir()
        val pageSource: String? = intent.getStringExtra("tag")

        listDate = intent.getParcelableArrayListExtra<ChartItemDate>("list")

        id = intent.getStringExtra("id")

        ztid = intent.getStringExtra("ztid")

        makeType = intent.getStringExtra("makeType")

        // Used only when makeType is "1": empty adds a new entry, non-empty changes the pickup
        // point of that entry.
        val chartId: String? = intent.getStringExtra("chartId")

        if (!TextUtils.isEmpty(intent.getStringExtra("ztsj"))) {
            ztTime.setText(intent.getStringExtra("ztsj"))
            timeSelect = intent.getStringExtra("ztsj")
        }
        if (!TextUtils.isEmpty(intent.getStringExtra("thhm"))) {
            tel.setText(intent.getStringExtra("thhm"))
        }

        // The pass button is shown only when no "tag" extra was given.
        if (TextUtils.isEmpty(pageSource)) {
            pass.visibility = View.VISIBLE
        } else {
            pass.visibility = View.GONE
        }
        recyclerView.layoutManager = LinearLayoutManager(this)
        recyclerView.adapter = selectAddressAdapter
        // A tap on R.id.main (registered in convert) records the position and id, then redraws
        // every row so only that row is highlighted.
        selectAddressAdapter.setOnItemChildClickListener { _, view, position ->
            selectAddressAdapter.selectType = position
            ztid = selectAddressAdapter.data[position].id
            selectAddressAdapter.notifyDataSetChanged()
        }
        select_back.clicksThrottleFirst().`as`(AutoDispose.autoDisposable(scopeProvider)).subscribe {
            finish()
        }

        pass.clicksThrottleFirst().`as`(AutoDispose.autoDisposable(scopeProvider)).subscribe {
            finish()
        }
        ok.clicksThrottleFirst().`as`(AutoDispose.autoDisposable(scopeProvider)).subscribe {
            finish()
        }
        selectTime.clicksThrottleFirst().`as`(AutoDispose.autoDisposable(scopeProvider)).subscribe {
            showZTTIME()
        }

        // Every location state, loading or not, leads to a pickup list request in
        // onLocationNextState.
        locationService!!.observeLocation().subscribeOn(RxSchedulers.io).observeOn(RxSchedulers.ui).`as`(AutoDispose.autoDisposable(scopeProvider)).subscribe { onLocationNextState(it) }

        // For "1", addMarket is called with flag "0" and an empty point, time and phone; for "2",
        // the pickup fields of the first listDate entry are cleared with psfs 0 before the order
        // screen opens.
        pass.clicksThrottleFirst().`as`(AutoDispose.autoDisposable(scopeProvider)).subscribe {
            if (makeType == "1") {
                mViewModel.addMarket(id ?: "", "1", "0", "", "", "")
            } else if (makeType == "2") {
                listDate!![0]!!.ztid = 0
                listDate!![0]!!.ztd_adr = ""
                listDate!![0]!!.ztd_nme = ""
                listDate!![0]!!.ztsj = ""
                listDate!![0]!!.thhm = ""
                listDate!![0]!!.psfs = 0

                ARouter.getInstance().build("/mall/make_order")
                        .withParcelableArrayList("list", listDate)
                        .withString("makeType", "2")
                        .navigation()
            }

        }
        ok.clicksThrottleFirst().`as`(AutoDispose.autoDisposable(scopeProvider)).subscribe {

            // Time, phone and point are checked in that order; the first missing one shows a toast
            // and ends the click.
            if (TextUtils.isEmpty(ztTime.text.toString())) {
                Toast.makeText(BaseApplication.INSTANCE!!, "请选择自提时间", Toast.LENGTH_SHORT).show()
                return@subscribe
            }

            if (TextUtils.isEmpty(tel.text.toString())) {
                Toast.makeText(BaseApplication.INSTANCE!!, "请输入预留提货电话", Toast.LENGTH_SHORT).show()
                return@subscribe
            }


            if (selectAddressAdapter.selectType == -1) {
                Toast.makeText(BaseApplication.INSTANCE!!, "请选择自提点", Toast.LENGTH_SHORT).show()
                return@subscribe
            }

            // Both branches send the same point, because ztid is set on every tap and selectType
            // is restored only from a matching ztid.
            if (makeType == "1") {
                if (TextUtils.isEmpty(chartId)) {
                    mViewModel.addMarket(id ?: "", "1", "1", selectAddressAdapter.data[selectAddressAdapter.selectType].id, timeSelect, tel.text.toString())
                } else {
                    mViewModel.changeZtid(chartId!!, ztid
                            ?: "", timeSelect, tel.text.toString())
                }
            } else {
                if (listDate != null && listDate!!.size > 0) {
                    // The chosen id string is parsed with toInt, and psfs becomes 1, the
                    // counterpart of the 0 written by pass.
                    listDate!![0]!!.ztid = selectAddressAdapter.data[selectAddressAdapter.selectType].id.toInt()
                    listDate!![0]!!.ztd_adr = selectAddressAdapter.data[selectAddressAdapter.selectType].adr
                    listDate!![0]!!.ztd_nme = selectAddressAdapter.data[selectAddressAdapter.selectType].nme
                    listDate!![0]!!.ztsj = timeSelect
                    listDate!![0]!!.thhm = tel.text.toString()
                    listDate!![0]!!.psfs = 1
                }


                ARouter.getInstance().build("/mall/make_order")
                        .withParcelableArrayList("list", listDate)
                        .withString("makeType", "2")
                        .navigation()
            }
        }

        // Results of addMarket and changeZtid arrive on these subjects and are handled on the UI
        // thread.
        mViewModel.addMarketSubject.observeOn(RxSchedulers.ui).`as`(AutoDispose.autoDisposable(scopeProvider)).subscribe { addMarket(it) }

        mViewModel.changeZtidStateSubject.observeOn(RxSchedulers.ui).`as`(AutoDispose.autoDisposable(scopeProvider)).subscribe { changeZtid(it) }

        // The no-argument ztList() gives the result stream, while ztList(id) issues the request.
        mViewModel.ztList().observeOn(RxSchedulers.ui).`as`(AutoDispose.autoDisposable(scopeProvider)).subscribe { ztList(it) }

    }

    private fun onLocationNextState(state: CommViewState<LocationParams>) {
        // Coordinates are taken only from a finished state; an error is shown, but the list
        // request below still runs.
        if (!state.loading) {

            if (state.data != null) {
                longitude = state.data!!.longitude
                latitude = state.data!!.latitude
            }

            if (state.error != null) {
                showError(state.error)
            }
        }
        mViewModel.ztList(id ?: "")
    }

    /**
     * An error is shown and ends the call, and a loading state is ignored; on success, the chosen
     * point's id, name and address, the time, the phone and the caller's "selectIndex" (default 0)
     * are returned as RESULT_OK before finishing.
     */
    fun changeZtid(state: BaseDataViewState<Any>) {
        if (state.error != null) {
            showError(state.error)
            return
        }

        if (!state.loading) {
            if (state.data != null) {
                loadService.showSuccess()
                Toast.makeText(BaseApplication.INSTANCE!!, "修改成功", Toast.LENGTH_SHORT).show()
                val intent = Intent()
                intent.putExtra("ztid", selectAddressAdapter.data[selectAddressAdapter.selectType].id)
                intent.putExtra("ztd_nme", selectAddressAdapter.data[selectAddressAdapter.selectType].nme)
                intent.putExtra("ztd_adr", selectAddressAdapter.data[selectAddressAdapter.selectType].adr)
                intent.putExtra("ztsj", timeSelect)
                intent.putExtra("thhm", tel.text.toString())
                intent.putExtra("selectIndex", this.intent.getIntExtra("selectIndex", 0))
                setResult(Activity.RESULT_OK, intent);
                finish()
            }
        }
    }

    /**
     * Handles the state the same way as changeZtid, but on success it only shows a toast and
     * finishes, without setting a result.
     */
    fun addMarket(state: BaseDataViewState<Any>) {
        if (state.error != null) {
            showError(state.error)
            return
        }

        if (!state.loading) {
            if (state.data != null) {
                loadService.showSuccess()
                Toast.makeText(BaseApplication.INSTANCE!!, "添加成功", Toast.LENGTH_SHORT).show()
                finish()
            }
        }
    }

    @SuppressLint("SetTextI18n")
    fun ztList(state: BaseDataViewState<ArrayList<ZtItemBean>>) {

        if (state.error != null) {
            showError(state.error)
            return
        }

        if (!state.loading) {
            if (state.data != null) {
                loadService.showSuccess()
                // A distance is written into keep only when both coordinates are positive;
                // otherwise keep stays as received.
                state.data!!.let { list ->

                    for (index in list.indices) {
                        if (longitude > 0 && latitude > 0) {
                            val keep: Double = Tools.calculateLineDistance(list[index]
                                    .lot, list[index].lat, longitude, latitude)
                            list[index].keep = keep
                        }
                    }
                    // Nearest pickup points first
                    list?.sortWith(Comparator { o1, o2 -> o1.keep?.compareTo(o2.keep ?: 0.0) ?: 0 })

                }

                // The last match wins; the index stays -1 if ztid is empty or not in the list, so
                // nothing is highlighted and confirm asks for a point.
                var selectIndex = -1
                for (index in state.data!!.indices) {
                    if (!TextUtils.isEmpty(ztid) && ztid == state.data!![index].id) {
                        selectIndex = index
                    }
                }

                // Set before setNewData so that the first bind already draws the highlight.
                selectAddressAdapter.selectType = selectIndex

                selectAddressAdapter.setNewData(state.data)

                // An empty list shows EmptyCallback in place of the rows.
                if (selectAddressAdapter.data.size == 0) {
                    loadService.showCallback(EmptyCallback::class.java)
                }
            }
        }
    }

    /**
     * Binds the name, address and distance of each point and highlights the row at selectType,
     * where -1 means none.
     */
    class SelectAddressAdapter : BaseQuickAdapter<ZtItemBean, BaseViewHolder>(R.layout.select_address_item) {
        var selectType = -1

        @SuppressLint("SetTextI18n")
        override fun convert(helper: BaseViewHolder, item: ZtItemBean) {
            helper.addOnClickListener(R.id.main)
                    .setText(R.id.name, item.nme)
                    .setText(R.id.address, item.adr)
            // A null keep becomes 0.0 on the item itself, which hides the distance.
            if (item.keep == null) {
                item.keep = 0.0
            }
            // Above 1000 the metres show as km with one decimal, rounded half-up: 1234.0 gives
            // 1.234, shown as "1.2km". A value of 0 or less is hidden, and anything else shows as
            // truncated metres: 356.8 gives "356m".
            if (item.keep!! > 1000) {
                helper.setText(R.id.keep, (BigDecimal(item.keep!!.toString())
                        .divide(BigDecimal("1000"), 1, BigDecimal.ROUND_HALF_UP)).toString() + "km")
                helper.setVisible(R.id.keep, true)
            } else if (item.keep!! <= 0) {
                helper.setVisible(R.id.keep, false)
            } else {
                helper.setVisible(R.id.keep, true)
                helper.setText(R.id.keep, item.keep!!.toInt().toString() + "m")
            }
            // The comparison uses adapterPosition, and the notifyDataSetChanged after a tap
            // rebinds every row against the new selectType.
            if (selectType == helper.adapterPosition) {
                helper.setBackgroundRes(R.id.main, R.drawable.address_selected)
                        .setTextColor(R.id.name, helper.itemView.context.resources.getColor(R.color.green_color))
                        .setTextColor(R.id.keep, helper.itemView.context.resources.getColor(R.color.green_color))
                        .setTextColor(R.id.address, helper.itemView.context.resources.getColor(R.color.green_color))
            } else {
                helper.setBackgroundRes(R.id.main, R.drawable.address_unselect)
                        .setTextColor(R.id.name, helper.itemView.context.resources.getColor(R.color.text_333333))
                        .setTextColor(R.id.keep, helper.itemView.context.resources.getColor(R.color.text_999999))
                        .setTextColor(R.id.address, helper.itemView.context.resources.getColor(R.color.text_666666))
            }
        }
    }

    private fun showZTTIME() {
        // Today's date as yyyy-MM-dd is passed to the dialog; its callback joins the chosen date
        // and time with a space and shows the result in ztTime.
        val d = SimpleDateFormat("yyyy-MM-dd").format(Date())
        val pop = XPopup.Builder(this).autoDismiss(true).asCustom(SelfMentionTimeDialog(this, d, object : SelfMentionTimeDialog.Call {
            override fun back(date: String, time: String) {
                timeSelect = "$date $time"
                ztTime.text = timeSelect
            }
        }));
        pop.show();
    }
}
