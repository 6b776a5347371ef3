/*
 * Lets the user create a delivery address, or edit one passed in through the intent extra "info",
 * and submits the form through ShopModelViewModel. binds() fills the form, wires the back and
 * submit buttons, and subscribes to the view model's add and update result streams. Both streams
 * and both buttons are bound to scopeProvider through AutoDispose, so their subscriptions end with
 * that scope. Whether submit adds or updates depends only on whether info is null.
 */
package com.melvimex.mall.views.activity

import android.text.TextUtils

import com.alibaba.android.arouter.facade.annotation.Route
import com.melvimex.base.ext.reactivex.clicksThrottleFirst
import com.melvimex.base.utils.RxSchedulers
import com.melvimex.base.utils.toastSuccess
import com.melvimex.base.utils.toastWaring
import com.melvimex.base.view.activity.BaseActivity
import com.melvimex.base.viewstate.BaseDataViewState
import com.melvimex.comm.arouter.MallRouter
import com.melvimex.mall.R
import com.melvimex.mall.di.mallKodeinModule
import com.melvimex.mall.entity.AddressListBean
import com.melvimex.mall.viewmodels.ShopModelViewModel
import com.uber.autodispose.AutoDispose

import kotlinx.android.synthetic.main.activity_add_address.*

import org.kodein.di.Kodein
import org.kodein.di.generic.instance

@Route(path = MallRouter.ACTIVITY_ADD_ADDRESS)
class AddAddressActivity : BaseActivity() {

    /**
     * Built lazily on first use by extending the parent graph with mallKodeinModule; mViewModel is
     * resolved from this graph.
     */
    override val kodein: Kodein by Kodein.lazy {
        extend(parentKodein)
        import(mallKodeinModule)
    }

    private val mViewModel: ShopModelViewModel by instance()

    var info: AddressListBean? = null

    override val layoutId: Int
        get() = R.layout.activity_add_address

    override fun binds() {
        // An address passed in means the screen edits it instead of creating a new one
        info = intent.getParcelableExtra("info")
        if (info != null) {
            addressDetail.setText(info!!.adr)
            name.setText(info!!.nme)
            tel.setText(info!!.phe)
            // Only the two values that submit writes preselect a radio button; any other stored
            // value leaves none checked, so the user must pick one before saving.
            if (info!!.sex == "男") {
                selectSex.check(R.id.nan)
            } else if (info!!.sex == "女") {
                selectSex.check(R.id.nv)
            }
            doButton.text = "修改"
            topTitle.text = "修改收货地址"
        } else {
            doButton.text = "保存"
            topTitle.text = "新建收货地址"
        }

        add_address_back.clicksThrottleFirst().`as`(AutoDispose.autoDisposable(scopeProvider)).subscribe {
            finish()
        }

        doButton.clicksThrottleFirst().`as`(AutoDispose.autoDisposable(scopeProvider)).subscribe {
            // Checks run in field order and stop at the first empty field, so each tap shows at
            // most one warning and sends nothing.
            if (TextUtils.isEmpty(addressDetail.text)) {
                toastWaring(this, "请输入地址")
                return@subscribe
            }

            if (TextUtils.isEmpty(name.text)) {
                toastWaring(this, "请输入收货人姓名")
                return@subscribe
            }

            if (TextUtils.isEmpty(tel.text)) {
                toastWaring(this, "请输入收货人手机号")
                return@subscribe
            }

            // With no radio button checked this yields the empty string, which the next check
            // rejects.
            val sex = if (selectSex.checkedRadioButtonId == R.id.nan) "男" else if (selectSex.checkedRadioButtonId == R.id.nv) "女" else ""
            if (TextUtils.isEmpty(sex)) {
                toastWaring(this, "请选择性别")
                return@subscribe
            }
            if (info == null) {
                mViewModel.addAddress(name.text.toString(), tel.text.toString(), addressDetail.text.toString(), sex)
            } else {
                // The existing id is sent as a string, so the update targets the address that
                // opened the screen.
                mViewModel.updateAddress(info!!.id.toString(), name.text.toString(), tel.text.toString(), addressDetail.text.toString(), sex)
            }

        }

        // Results are moved to the UI scheduler because the handlers show toasts and finish the
        // activity.
        mViewModel.addAddress().observeOn(RxSchedulers.ui).`as`(AutoDispose.autoDisposable(scopeProvider)).subscribe {
            addAddressResult(it)
        }
        mViewModel.updatelAddress().observeOn(RxSchedulers.ui).`as`(AutoDispose.autoDisposable(scopeProvider)).subscribe {
            updteAddressResult(it)
        }
    }

    fun addAddressResult(state: BaseDataViewState<Any>) {
        if (state.error != null) {
            showError(state.error)
            return
        }
        // A loading state is ignored; only a state with no error and loading false counts as
        // success and closes the screen.
        if (!state.loading) {
            toastSuccess(this, "添加成功")
            hideKeyboard(this)
            finish()
        }
    }

    /**
     * Handles the update stream the same way addAddressResult handles the add stream, differing
     * only in the success message.
     */
    fun updteAddressResult(state: BaseDataViewState<Any>) {
        if (state.error != null) {
            showError(state.error)
            return
        }
        if (!state.loading) {
            toastSuccess(this, "修改成功")
            hideKeyboard(this)
            finish()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
    }

}
