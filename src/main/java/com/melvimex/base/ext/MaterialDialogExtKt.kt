/*
 * Extension functions on AppCompatActivity that build and show MaterialDialog instances: list
 * pickers in bottom sheets or centred dialogs, text-input dialogs, a date picker and an
 * order-quantity sheet. The list variants report the tapped position through OnBottomShellOnclick
 * and then dismiss the dialog themselves. Every function except showMakeOrderDialog binds the
 * dialog to the activity with lifecycleOwner, shows it and returns it so callers can keep a
 * handle. The quantity sheet keeps MakeOrderBean.num, the number field and the plus and minus
 * buttons in step with each other.
 */
package com.melvimex.base.ext

import android.graphics.Paint
import android.text.Editable
import android.text.TextWatcher
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.ArrayRes
import androidx.appcompat.app.AppCompatActivity
import com.afollestad.materialdialogs.LayoutMode
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.bottomsheets.BottomSheet
import com.afollestad.materialdialogs.customview.customView
import com.afollestad.materialdialogs.customview.getCustomView
import com.afollestad.materialdialogs.input.InputCallback
import com.afollestad.materialdialogs.input.input
import com.afollestad.materialdialogs.lifecycle.lifecycleOwner
import com.afollestad.materialdialogs.list.listItems
import com.afollestad.materialdialogs.list.listItemsSingleChoice
import com.melvimex.base.R
import com.melvimex.base.entity.MakeOrderBean
import com.melvimex.base.image.GlideApp
import java.util.Calendar
import mehdi.sakout.fancybuttons.FancyButton
import top.defaults.view.DateTimePickerView

/**
 * The items come from a string-array resource, so the index passed to the listener is the position
 * in that array.
 */
inline fun AppCompatActivity.showBottomShell(
    @ArrayRes listRes: Int,
    listener: OnBottomShellOnclick
): MaterialDialog {
    val materialDialog = MaterialDialog(this, BottomSheet(LayoutMode.WRAP_CONTENT))
    materialDialog.listItems(listRes) { _, index, _ ->
        listener.onItemClick(index)
        // Dismissal follows the listener call, so the listener runs while the dialog is still
        // open.
        materialDialog.dismiss()
    }
    materialDialog.lifecycleOwner(this)
    materialDialog.show()
    return materialDialog
}

inline fun AppCompatActivity.showBottomShellQR(listener: OnBottomShellOnclick): MaterialDialog {
    val materialDialog = MaterialDialog(this, BottomSheet(LayoutMode.WRAP_CONTENT))
    // The list has a single entry, so the listener can only ever receive index 0.
    val list = arrayListOf("识别图中的二维码")
    materialDialog.listItems(items = list) { _, index, _ ->
        listener.onItemClick(index)
        materialDialog.dismiss()
    }
    materialDialog.lifecycleOwner(this)
    materialDialog.show()
    return materialDialog
}

/**
 * An index of -1 means no item is preselected. The lambda's own index parameter shadows this one,
 * so the listener gets the tapped position.
 */
inline fun AppCompatActivity.showBottomShellItems(
    list: List<String>,
    index: Int = -1, listener: OnBottomShellOnclick
): MaterialDialog {
    val materialDialog = MaterialDialog(this, BottomSheet(LayoutMode.WRAP_CONTENT))
    materialDialog.listItemsSingleChoice(
        items = list,
        initialSelection = index
    ) { _, index, _ ->
        listener.onItemClick(index)
        materialDialog.dismiss()
    }
    materialDialog.lifecycleOwner(this)
    materialDialog.show()
    return materialDialog
}

inline fun AppCompatActivity.showCenterItems(
    @ArrayRes listRes: Int,
    listener: OnBottomShellOnclick
): MaterialDialog {
    // This is the same as the bottom-sheet variant, but it uses the default centred dialog.
    val materialDialog = MaterialDialog(this)
    materialDialog.listItems(
        listRes
    ) { _, index, _ ->
        listener.onItemClick(index)
        materialDialog.dismiss()
    }
    materialDialog.lifecycleOwner(this)
    materialDialog.show()
    return materialDialog
}

inline fun AppCompatActivity.showCenterItems(
    title: String,
    @ArrayRes listRes: Int,
    listener: OnBottomShellOnclick
): MaterialDialog {
    // This matches the untitled overload, plus a title line above the list.
    val materialDialog = MaterialDialog(this)
    materialDialog.title(text = title)
    materialDialog.listItems(
        listRes
    ) { _, index, _ ->
        listener.onItemClick(index)
        materialDialog.dismiss()
    }
    materialDialog.lifecycleOwner(this)
    materialDialog.show()
    return materialDialog
}

inline fun AppCompatActivity.showBottomInput(
    title: String, hint: String,
    content: String, input: String?, maxLength: Int? = null, noinline inputCallback: InputCallback
): MaterialDialog {
    // BottomSheet is created without a layout mode here, unlike the list variants above.
    val materialDialog = MaterialDialog(this, BottomSheet())
    // The library hands the entered text to inputCallback. A null maxLength passes no length
    // limit.
    materialDialog.input(
        hint = hint,
        prefill = input,
        maxLength = maxLength,
        callback = inputCallback
    )
    materialDialog.title(text = title)
    materialDialog.message(text = content)
    materialDialog.positiveButton(R.string.confirm)
    materialDialog.negativeButton(R.string.cancel)
    materialDialog.lifecycleOwner(this)
    materialDialog.show()
    return materialDialog
}

inline fun AppCompatActivity.showMaterialInputDialog(
    title: String,
    content: String,
    hint: String,
    input: String? = "",
    maxLength: Int? = null,
    allowEmpty: Boolean = false,
    noinline inputCallback: InputCallback
): MaterialDialog {
    val materialDialog = MaterialDialog(this)
    // With allowEmpty false, the library keeps the positive button disabled while the field is
    // empty.
    materialDialog.input(allowEmpty = allowEmpty,maxLength = maxLength, hint = hint, prefill = input, callback = inputCallback)
    materialDialog.title(text = title)
    materialDialog.message(text = content)
    materialDialog.positiveButton(R.string.confirm)
    materialDialog.negativeButton(R.string.cancel)
    materialDialog.lifecycleOwner(this)
    materialDialog.show()
    return materialDialog
}


inline fun AppCompatActivity.showMaterialDatePickerDialog(
    title: String,
    type: Int,
    callback: OnDatePickerListener
): MaterialDialog {
    val materialDialog = MaterialDialog(this)
    materialDialog.customView(R.layout.pop_date_picker)
    val datePickerView = materialDialog.findViewById<DateTimePickerView>(R.id.datePickerView)
    datePickerView.setType(type)
    // This starts from the picker's current selection, so confirming without scrolling still
    // returns a date. The listener below replaces it on every change.
    var calendar: Calendar = datePickerView.selectedDate
    datePickerView.setOnSelectedDateChangedListener(object :
        DateTimePickerView.OnSelectedDateChangedListener {
        override fun onSelectedDateChanged(c: Calendar) {
            calendar = c
        }
    })
    materialDialog.title(text = title)
    materialDialog.positiveButton(R.string.confirm) {
        // The callback receives whichever Calendar was stored last, either the initial selection
        // or the most recent change.
        callback.onDatePick(calendar)
    }
    materialDialog.negativeButton(R.string.cancel)
    materialDialog.lifecycleOwner(this)
    materialDialog.show()
    return materialDialog
}

/**
 * 下单确定数量
 */
inline fun AppCompatActivity.showMakeOrderDialog(info: MakeOrderBean, noinline onConfirm: (num: Int) -> Unit) {
    val materialDialog = MaterialDialog(this, BottomSheet(LayoutMode.WRAP_CONTENT))
    materialDialog.customView(R.layout.layout_dialog_make_order)
    val view = materialDialog.getCustomView()
    val reduceIv: ImageView = view.findViewById(R.id.iv_reduce)
    val addIv: ImageView = view.findViewById(R.id.iv_add)
    val durationTv: TextView = view.findViewById(R.id.tv_goods_duration)
    val marketPriceTv: TextView = view.findViewById(R.id.tv_goods_price_market)
    val groupOnPriceTv: TextView = view.findViewById(R.id.tv_goods_price_group)
    // The field is typed as TextView, and its text is set both by the buttons and by the watcher
    // below.
    val numEt: TextView = view.findViewById(R.id.et_num)
    view.findViewById<FancyButton>(R.id.fb_confirm).setOnClickListener {
        // an empty or unparsable field counts as 1, as in the text watcher below
        onConfirm.invoke(numEt.text.toString().toIntOrNull() ?: 1)
        materialDialog.dismiss()
    }
    durationTv.text = info.tip
    marketPriceTv.text = "¥${info.priceOrigin}"
    marketPriceTv.paint.flags = Paint.STRIKE_THRU_TEXT_FLAG
    // The minus button starts disabled. The plus button keeps its layout state until the first
    // change recomputes both.
    reduceIv.isEnabled = false
    groupOnPriceTv.text = "¥${info.priceNow}"

    // Example: with num 2 and maxCount 5, a tap gives num 1, which disables minus and enables
    // plus. Setting the text then fires the watcher, which parses 1 and stores it again.
    reduceIv.setOnClickListener {
        info.num -= 1
        reduceIv.isEnabled = info.num > 1
        addIv.isEnabled = info.num < info.maxCount
        numEt.text = "${info.num}"
    }
    // Example: with num 4 and maxCount 5, a tap gives 5, which disables plus and enables minus.
    addIv.setOnClickListener {
        info.num += 1
        reduceIv.isEnabled = info.num > 1
        addIv.isEnabled = info.num < info.maxCount
        numEt.text = "${info.num}"
    }
    // The watcher parses the text and falls back to 1 on any failure. A value above maxCount is
    // replaced by maxCount. That replacement fires the watcher again, which then stores maxCount
    // and updates the buttons.
    numEt.addTextChangedListener(object : TextWatcher {
        override fun afterTextChanged(s: Editable) {
            var num = try {
                s.toString().toInt()
            } catch (e: Exception) {
                // Empty text gives 1 here, but the field itself stays empty until the next edit or
                // tap.
                1
            }
            // Example: with maxCount 5, typing 9 rewrites the field to 5. The second pass stores 5
            // and disables plus. A zero or negative entry is stored as typed.
            if (num > info.maxCount) {
                numEt.text = "${info.maxCount}"
            } else {
                info.num = num
                reduceIv.isEnabled = info.num > 1
                addIv.isEnabled = info.num < info.maxCount
            }
        }

        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
        }

        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
        }

    })
    // Glide loads the cover into the sheet's image view, with the request tied to that view.
    GlideApp.with(view).load(info.cover).into(view.findViewById(R.id.iv_goods_img))
    // Unlike the other functions here, this sheet is not bound with lifecycleOwner and is not
    // returned to the caller.
    materialDialog.show()
}
