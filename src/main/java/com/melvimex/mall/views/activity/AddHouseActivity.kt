/*
 * Lets a user add a new house record, or edit or delete one passed in through the "info" extra.
 * binds() fills the form in edit mode, subscribes to the add, change and delete result streams,
 * and connects throttled clicks. The community, unit and door pickers all open the same
 * structure-selection route, each with its own request code. onActivityResult stores each chosen
 * structure and clears the selections below it. On submit the form is validated, the unit devices
 * are looked up by the unit's directory, and both the success and error callbacks end in an add or
 * change request.
 */
package com.melvimex.mall.views.activity

import android.app.Activity
import android.content.Intent
import android.text.TextUtils
import android.view.View
import android.widget.Toast
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.melvimex.base.BaseApplication
import com.melvimex.base.ext.checkPhoneNum
import com.melvimex.base.ext.reactivex.clicksThrottleFirst
import com.melvimex.base.utils.RxSchedulers
import com.melvimex.base.utils.showConfirmDialog
import com.melvimex.base.utils.toastWaring
import com.melvimex.base.view.activity.BaseActivity
import com.melvimex.base.viewstate.BaseDataViewState
import com.melvimex.comm.arouter.MallRouter
import com.melvimex.mall.R
import com.melvimex.mall.di.mallKodeinModule
import com.melvimex.mall.entity.HouseBean
import com.melvimex.mall.entity.HouseStructure
import com.melvimex.mall.entity.UnitDevice
import com.melvimex.mall.entity.VillageBean
import com.melvimex.mall.viewmodels.ShopModelViewModel
import com.lxj.xpopup.interfaces.OnConfirmListener
import com.uber.autodispose.AutoDispose.autoDisposable
import kotlinx.android.synthetic.main.activity_add_house.*
import org.kodein.di.Kodein
import org.kodein.di.generic.instance
import timber.log.Timber

@Route(path = MallRouter.ACTIVITY_Add_HOUSE)
class AddHouseActivity : BaseActivity() {


    /**
     * Request codes tell onActivityResult which picker returned; all three pickers share one
     * route.
     */
    companion object {
        const val REQUEST_COMMUNITY = 1001
        const val REQUEST_UNIT_DOOR = 1002
        const val REQUEST_FLOOR = 1003
    }

    /**
     * Resolved lazily from the parent container plus the mall module, so that mViewModel can be
     * injected from it.
     */
    override val kodein: Kodein = Kodein.lazy {

        extend(parentKodein)
        //导入当前模块的依赖
        import(mallKodeinModule)
    }

    //ShopModel
    private val mViewModel : ShopModelViewModel by instance()

    //小区, 单元, 门牌号对象
    private var communityStructure: HouseStructure? = null
    /**
     * Its structureDirectory is the key for the unit device lookup on submit.
     */
    private var unitDoorStructure: HouseStructure? = null
    /**
     * Its structureDirectory is sent as the main directory in add and change requests.
     */
    private var houseStructure: HouseStructure? = null
    private var hasXql = false
    //当前选中的小区街道
    private var currentAddress: VillageBean? = null

    /**
     * A non-null value means edit mode: the delete button is shown and submit calls changeHouse
     * instead of addHouse.
     */
    var info: HouseBean? = null

    override val layoutId: Int = R.layout.activity_add_house

    override fun binds() {
        // In edit mode only the name, phone, door and address are filled in, and the picked
        // structures stay null. Submit therefore passes the unit check only after a unit is picked
        // again, and the directories fall back to empty strings.
        info = intent.getParcelableExtra<HouseBean>("info")
        if (info != null) {
            toptitle.text = "修改房产"
            add.text = "重新审核"
            name.setText(info!!.nme)
            tel.setText(info!!.phe)
            tv_door.text = info!!.dor
            address.text = info!!.adr
            del.visibility = View.VISIBLE
        }

        // Add and change results share one handler, because both only need to report an error or
        // finish on success.
        mViewModel.addHouse().observeOn(RxSchedulers.ui)
            .`as`(autoDisposable(scopeProvider))
            .subscribe{
                addHouse(it)
            }

        mViewModel.changeHouse().observeOn(RxSchedulers.ui)
                .`as`(autoDisposable(scopeProvider))
                .subscribe{
                    addHouse(it)
                }

        mViewModel.deleteHouse().observeOn(RxSchedulers.ui)
                .`as`(autoDisposable(scopeProvider))
                .subscribe{
                    deleteHouse(it)
                }


        //返回箭头上的事件 防抖
        back.clicksThrottleFirst().`as`(autoDisposable(scopeProvider)).subscribe{
            finish()
        }

        // The delete button is made visible only when info was loaded, so info is set when this
        // confirm runs.
        del.clicksThrottleFirst().`as`(autoDisposable(scopeProvider)).subscribe {
            //删除房产
            showConfirmDialog("提示", "是否删除该房产", OnConfirmListener {
                mViewModel.deleteHouse(info!!.id!!)
            } )
        }

        //当选中的address事件
        address.clicksThrottleFirst().`as`(autoDisposable(scopeProvider))
                .subscribe{
                    // The community picker is opened with no parent structure.
                    ARouter.getInstance().build("/mall/select_house_structure")
                            .navigation(this, REQUEST_COMMUNITY)
                }

        // The chosen community is passed as "structure", so that the unit picker is scoped to it.
        // This row is made visible by the community result.
        ll_xql.clicksThrottleFirst().`as`(autoDisposable(scopeProvider))
                .subscribe{
                    ARouter.getInstance().build("/mall/select_house_structure")
                        .withParcelable("structure", communityStructure)
                        .navigation(this, REQUEST_UNIT_DOOR)
                }

        ll_door.clicksThrottleFirst().`as`(autoDisposable(scopeProvider))
                .subscribe{
                    // The door picker gets the chosen unit and the doubleCheck flag. Its result
                    // also carries a parentStructure, which is used to build the door label.
                    ARouter.getInstance().build("/mall/select_house_structure")
                        .withParcelable("structure", unitDoorStructure)
                        .withBoolean("doubleCheck", true)
                        .navigation(this, REQUEST_FLOOR)
                }

        //添加按钮, 防抖动
        add.clicksThrottleFirst().`as`(autoDisposable(scopeProvider)).subscribe {
            // Fields are checked in screen order. The first failing check shows a warning and
            // stops the submit.
            if (TextUtils.isEmpty(name.text.toString())) {
                toastWaring(this, "请输入户主姓名")
                return@subscribe
            }

            if (!checkPhoneNum(tel.text.toString())) {
                toastWaring(this, "请填写正确的手机号")
                return@subscribe
            }

            if (TextUtils.isEmpty(address.text.toString())) {
                toastWaring(this, "请选择小区")
                return@subscribe
            }

            if (TextUtils.isEmpty(tv_xql.text.toString())) {
                toastWaring(this, "请选择单元")
                return@subscribe
            }

            if (TextUtils.isEmpty(tv_door.text.toString())) {
                toastWaring(this, "请选择门牌号")
                return@subscribe
            }

            // Falls back to an empty string when no unit structure has been picked, as in edit
            // mode before a unit is re-picked.
            val localDirectory = unitDoorStructure?.structureDirectory ?: ""
            getHouseUnitDevice(localDirectory)
        }
    }

    private fun getHouseUnitDevice(localDirectory: String) {
        // The popup is dismissed by success or by error, whichever callback the lookup invokes.
        loadingPopup.show()
        mViewModel.GetUnitDevices("http://203.0.113.10",
                21664, "T0001", localDirectory, ::success ,::error )
    }

    /**
     * An empty device list stops the submit with a warning, and no request is sent.
     */
    private fun success(data: List<UnitDevice>) {
        loadingPopup.dismiss()
        if (data.isEmpty()) {
            toastWaring(this, "当前选择的房屋无门禁锁，请联系物业或小管家")
            return
        }
        // The gate starts as the first device's directory. With more than one device, the loop
        // overwrites it with each device whose name contains neither marker, so the last such
        // device wins. For example, [A "负一", B, C "门口机2"] gives B, and [A "负一", B "门口机2"] keeps A.
        var gate = data[0].localDirectory
        if (data.size > 1) {
            //跳过负一和门口机2, 取其他门口机
            for (gateway in data) {
                if (!gateway.deviceName.contains("负一") && !gateway.deviceName.contains("门口机2")) {
                    gate = gateway.localDirectory
                }
            }
        }
        Timber.d("当前选择的小区${communityStructure?.structureName}, 单元 = ${unitDoorStructure?.structureName}, 门牌号 = ${houseStructure?.structureName}")
        val home = tv_door.text.toString()
        val mainLocalDirectory =  houseStructure?.structureDirectory ?: ""

        // An add sends an empty first argument, and a change sends the existing record's id as a
        // string.
        if (info == null) {
            //添加信息
            mViewModel.addHouse("", address.text.toString(), tv_xql.text.toString(), home, mainLocalDirectory,
                    gate, name.text.toString(), tel.text.toString() )
        } else {
            //修改信息
            mViewModel.changeHouse(info!!.id.toString(), address.text.toString(), tv_xql.text.toString(), home, mainLocalDirectory,
                    gate, name.text.toString(), tel.text.toString() )
        }
    }

    /**
     * A failed device lookup still submits the house, but with an empty gate directory.
     */
    private fun error(e: Throwable) {
        loadingPopup.dismiss()
        Timber.d("当前选择的小区${communityStructure?.structureName}, 单元 = ${unitDoorStructure?.structureName}, 门牌号 = ${houseStructure?.structureName}")
        val home = tv_door.text.toString()
        val mainLocalDirectory =  houseStructure?.structureDirectory ?: ""

        if (info == null) {
            //添加信息
            mViewModel.addHouse("", address.text.toString(), tv_xql.text.toString(), home, mainLocalDirectory,
                    "", name.text.toString(), tel.text.toString() )
        } else {
            //修改信息
            mViewModel.changeHouse(info!!.id.toString(), address.text.toString(), tv_xql.text.toString(), home, mainLocalDirectory,
                    "", name.text.toString(), tel.text.toString() )
        }
    }

    /**
     * Errors are shown first. Loading states and null data do nothing, so the toast and finish
     * happen only when data arrives.
     */
    private fun deleteHouse(viewState: BaseDataViewState<Any>) {
        if (viewState.error != null) {
            showError(viewState.error)
            return
        }
        if (!viewState.loading && viewState.data != null) {
            //显示删除成功
            Toast.makeText(BaseApplication.INSTANCE!!, "删除成功", Toast.LENGTH_SHORT).show()
            finish()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cancelled or failed picker results are ignored, so the earlier selections stay as they
        // were.
        if (Activity.RESULT_OK == resultCode) {
            when(requestCode) {
                // A new community clears the unit and door labels, so they must be picked again.
                // The old unitDoorStructure and houseStructure objects stay set until they are
                // replaced.
                REQUEST_COMMUNITY -> {
                    //当前选择的是哪个小区
                    communityStructure = data?.getParcelableExtra("structure");
                    address.text = communityStructure?.structureName
                    ll_xql.visibility = View.VISIBLE
                    tv_xql.text = ""
                    tv_door.text = ""
                }

                // A new unit makes the door row visible and clears the door label.
                REQUEST_UNIT_DOOR -> {
                    unitDoorStructure = data?.getParcelableExtra("structure")
                    tv_xql.text = unitDoorStructure?.structureName
                    ll_door.visibility = View.VISIBLE
                    tv_door.text = ""
                }

                REQUEST_FLOOR -> {
                    val parentStructure: HouseStructure? = data?.getParcelableExtra("parentStructure")

                    houseStructure = data?.getParcelableExtra<HouseStructure>("structure")
                    // The label joins the parent name and the house name. For example, a parent of
                    // "A" and a house of "302" give "A302".
                    tv_door.text = "${parentStructure?.structureName}${houseStructure?.structureName}"
                }
            }
        }
    }

    /**
     * Handles both add and change results. It shows the error, or on data it shows the
     * pending-review toast and finishes.
     */
    private fun addHouse(viewState: BaseDataViewState<Any>) {
        if (viewState.error != null) {
            showError(viewState.error)
            return
        }
        if (!viewState.loading && viewState.data != null) {
            //显示添加成功
            Toast.makeText(BaseApplication.INSTANCE!!, "添加申请提交，等待审核", Toast.LENGTH_SHORT).show()
            finish()
        }
    }

}
