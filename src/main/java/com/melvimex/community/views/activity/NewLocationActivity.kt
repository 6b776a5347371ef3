/*
 * start keeps the caller's callback in the companion. binds subscribes to the location service's
 * state stream, updates the address line and the send button on every emission, and then starts
 * locating.
 */
package com.melvimex.community.views.activity

import android.content.Context
import android.content.Intent
import com.alibaba.android.arouter.launcher.ARouter
import com.melvimex.base.utils.RxSchedulers
import com.melvimex.base.view.activity.BaseActivity
import com.melvimex.comm.arouter.ILocationService
import com.melvimex.community.R
import com.netease.nim.uikit.api.model.location.LocationProvider
import com.uber.autodispose.AutoDispose
import kotlinx.android.synthetic.main.activity_new_location.*

/**
 * The location picker of the chat's location action: locates through the app's location service
 * and hands the position to the waiting callback when the user sends it.
 */
class NewLocationActivity : BaseActivity() {

    companion object {
        /**
         * Static so that it outlives the caller; each start replaces any earlier callback.
         */
        private var callback: LocationProvider.Callback? = null

        @JvmStatic
        fun start(context: Context, callback: LocationProvider.Callback?) {
            this.callback = callback
            // NEW_TASK lets start work from a context that is not an activity.
            context.startActivity(Intent(context, NewLocationActivity::class.java)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
        }
    }

    override val layoutId: Int = R.layout.activity_new_location

    override fun binds() {
        val service = ARouter.getInstance().navigation(ILocationService::class.java)
        service.observeLocation()
            .observeOn(RxSchedulers.ui)
            .`as`(AutoDispose.autoDisposable(scopeProvider))
            .subscribe { state ->
                val location = state.data
                tv_address.text = location?.address ?: if (state.error != null) "定位失败" else "正在定位"
                // The send button is enabled only when there is a location, which is why
                // location!! below can be relied on.
                btn_send.isEnabled = location != null
                btn_send.setOnClickListener {
                    callback?.onSuccess(location!!.longitude, location.latitude, location.address)
                    // Cleared after use so the callback fires at most once.
                    callback = null
                    finish()
                }
            }
        service.startLocation()
    }
}
