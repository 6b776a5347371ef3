/*
 * Bottom popup with three wheels for days (0–30), hours (0–23) and minutes (0–59). Each wheel's
 * listener stores its value in day, hour or minute, then calls checkZeroMinute, which moves the
 * minute wheel to 1 when all three are zero. Complete converts the picks to total minutes, passes
 * them with a day/hour/minute label to onCompleted, then dismisses. Cancel just dismisses.
 */
package com.netease.nim.uikit.business.team.ui

import android.annotation.SuppressLint
import android.content.Context
import android.widget.TextView
import com.lxj.xpopup.core.BottomPopupView
import com.netease.nim.uikit.R
import com.zyyoona7.wheel.WheelView

@SuppressLint("ViewConstructor")
class TimePickerPop(context: Context, val onCompleted: (Int, String) -> Unit) :
    BottomPopupView(context) {

    /**
     * Latest values reported by the wheel listeners, read by checkZeroMinute and the complete
     * button; each starts at 0.
     */
    private var day = 0
    private var hour = 0
    private var minute = 0


    override fun getImplLayoutId(): Int {
        return R.layout.pop_timer_picker
    }

    override fun onCreate() {
        val dayList = mutableListOf<Int>()
        // Each value equals its index, so the position 2 set below is the value 2.
        for (i in 0..30) {
            dayList.add(i)
        }
        findViewById<WheelView<Int>>(R.id.wheelview_day).data = dayList
        findViewById<WheelView<Int>>(R.id.wheelview_day).setTextSize(24f, true)
        findViewById<WheelView<Int>>(R.id.wheelview_day).setSelectedItemPosition(2, true)
        findViewById<WheelView<Int>>(R.id.wheelview_day).onItemSelectedListener =
            object : WheelView.OnItemSelectedListener {
                override fun onItemSelected(view: WheelView<*>?, o: Any?, i: Int) {
                    // The cast holds because this wheel's data is a list of Int.
                    day = o as Int
                    checkZeroMinute()
                }
            }

        val hourList = mutableListOf<Int>()
        for (i in 0..23) {
            hourList.add(i)
        }
        findViewById<WheelView<Int>>(R.id.wheelview_hour).data = hourList
        findViewById<WheelView<Int>>(R.id.wheelview_hour).setTextSize(24f, true)
        findViewById<WheelView<Int>>(R.id.wheelview_hour).onItemSelectedListener =
            object : WheelView.OnItemSelectedListener {
                override fun onItemSelected(view: WheelView<*>?, o: Any?, i: Int) {
                    hour = o as Int
                    checkZeroMinute()
                }
            }

        val minuteList = mutableListOf<Int>()
        for (i in 0..59) {
            minuteList.add(i)
        }
        findViewById<WheelView<Int>>(R.id.wheelview_minute).data = minuteList
        findViewById<WheelView<Int>>(R.id.wheelview_minute).setTextSize(24f, true)
        findViewById<WheelView<Int>>(R.id.wheelview_minute).onItemSelectedListener =
            object : WheelView.OnItemSelectedListener {
                override fun onItemSelected(view: WheelView<*>?, o: Any?, i: Int) {
                    minute = o as Int
                    checkZeroMinute()
                }
            }

        findViewById<TextView>(R.id.tv_cancel).setOnClickListener {
            dismiss()
        }
        findViewById<TextView>(R.id.tv_complete).setOnClickListener {
            // For example, 1 day, 2 hours and 30 minutes gives 1440 + 120 + 30 = 1590.
            val totalMinutes = day * 24 * 60 + hour * 60 + minute
            onCompleted(totalMinutes, "${day}天${hour}小时${minute}分钟")
            dismiss()
        }
    }

    // A zero duration is not allowed, so move the minute wheel to 1
    private fun checkZeroMinute() {
        // This fires only when all three values are zero; 0 days, 0 hours and 5 minutes is left
        // alone.
        if (minute == 0 && day == 0 && hour == 0) {
            // Position 1 of the 0–59 list holds the value 1.
            findViewById<WheelView<Int>>(R.id.wheelview_minute).setSelectedItemPosition(1, true)
        }
    }
}
