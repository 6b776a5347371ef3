package com.melvimex.community.views.activity

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.location.Location
import android.location.LocationManager
import android.os.Bundle
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.netease.nim.uikit.api.model.location.LocationProvider

/**
 * The location picker of the chat's location action: shows the device's last known position and
 * hands it to the waiting callback when the user sends it.
 */
class NewLocationActivity : AppCompatActivity() {

    companion object {
        private var callback: LocationProvider.Callback? = null

        @JvmStatic
        fun start(context: Context, callback: LocationProvider.Callback?) {
            this.callback = callback
            context.startActivity(Intent(context, NewLocationActivity::class.java)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
        }
    }

    @SuppressLint("MissingPermission")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val manager = getSystemService(Context.LOCATION_SERVICE) as LocationManager
        val location: Location? = try {
            manager.getProviders(true).mapNotNull { manager.getLastKnownLocation(it) }.maxByOrNull { it.time }
        } catch (e: SecurityException) {
            null
        }
        val address = location?.let { "%.6f,%.6f".format(it.latitude, it.longitude) }
        setContentView(LinearLayout(this).apply {
            orientation = LinearLayout.VERTICAL
            addView(TextView(context).apply { text = address ?: "定位失败" })
            addView(Button(context).apply {
                text = "发送"
                isEnabled = location != null
                setOnClickListener {
                    callback?.onSuccess(location!!.longitude, location.latitude, address)
                    callback = null
                    finish()
                }
            })
        })
    }
}
