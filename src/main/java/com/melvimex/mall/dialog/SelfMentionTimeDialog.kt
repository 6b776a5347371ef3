/*
 * A bottom popup that lays out a row of date choices and a column of fixed time slots. Tapping a
 * date marks only that date selected and records its index in selectedDate. Tapping a slot reports
 * the selected date and the slot to the caller and then dismisses, so the first date is used if no
 * date was tapped.
 */
package com.melvimex.mall.dialog

import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.TextView
import com.lxj.xpopup.core.BottomPopupView
import com.melvimex.mall.R
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

/**
 * Pickup time chooser: one of the three days from [today] ("yyyy-MM-dd"), then a time slot; the
 * slot tap hands both to [call] and closes the popup.
 */
class SelfMentionTimeDialog(context: Context, private val today: String, private val call: Call) :
    BottomPopupView(context) {

    interface Call {
        fun back(date: String, time: String)
    }

    /**
     * Built once, on first use; a today string not in yyyy-MM-dd form makes parse throw. The
     * calendar moves one day ahead before each entry after the first, giving today, the next day
     * and the one after, with month and year rolling over inside Calendar.
     */
    private val dates: List<String> by lazy {
        val format = SimpleDateFormat("yyyy-MM-dd", Locale.CHINA)
        val day = Calendar.getInstance().apply { time = format.parse(today)!! }
        (0 until DAYS).map { i -> if (i > 0) day.add(Calendar.DAY_OF_YEAR, 1); format.format(day.time) }
    }
    private var selectedDate = 0

    override fun getImplLayoutId(): Int = R.layout.dialog_self_mention_time

    override fun onCreate() {
        super.onCreate()
        val dateRow = findViewById<LinearLayout>(R.id.ll_date)
        val timeList = findViewById<LinearLayout>(R.id.ll_time)
        dates.forEachIndexed { i, date ->
            dateRow.addView(item(date) {
                selectedDate = i
                for (n in 0 until dateRow.childCount) (dateRow.getChildAt(n) as TextView).isSelected = n == i
            }.apply { isSelected = i == 0 }, LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f))
        }
        SLOTS.forEach { slot ->
            timeList.addView(item(slot) {
                call.back(dates[selectedDate], slot)
                dismiss()
            })
        }
    }

    private fun item(text: String, onClick: () -> Unit) = TextView(context).apply {
        this.text = text
        gravity = Gravity.CENTER
        setPadding(0, 24, 0, 24)
        setTextColor(Color.parseColor("#333333"))
        setOnClickListener { onClick() }
    }

    companion object {
        const val DAYS = 3
        val SLOTS = listOf("09:00-12:00", "14:00-18:00", "18:00-21:00")
    }
}
