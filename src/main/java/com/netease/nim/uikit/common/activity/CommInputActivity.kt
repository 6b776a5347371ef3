/*
 * Shows a single text box for viewing or editing text, and returns the text to the caller. binds()
 * fills the fields from route extras, copies them into the view model, prefills the box and keeps
 * a live character count. The one menu item is visible only when editable is true. Selecting it
 * returns the view model's input as the "content" extra with RESULT_OK. When confirm is true, a
 * dialog must be accepted first.
 */
package com.netease.nim.uikit.common.activity

import android.app.Activity
import android.content.Intent
import android.os.Handler
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.Menu
import android.view.MenuItem
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.melvimex.base.utils.showConfirmDialog
import com.melvimex.base.view.activity.BaseBindingActivity
import com.melvimex.comm.arouter.IMKitRouter
import com.netease.nim.uikit.BR
import com.netease.nim.uikit.R
import com.netease.nim.uikit.databinding.ActivityCommInputBinding

@Route(path = IMKitRouter.ACTIVITY_COMM_INPUT)
class CommInputActivity : BaseBindingActivity<ActivityCommInputBinding, CommInputViewModel>() {
    override val layoutId: Int = R.layout.activity_comm_input
    override val variableId: Int = BR.viewModel
    override fun bindViewModel(): CommInputViewModel {
        return getActivityViewModelProvider(this)[CommInputViewModel::class.java]
    }

    @JvmField
    var title: String? = null

    //是否可以可以编辑
    @JvmField
    var editable: Boolean = false

    @JvmField
    var hint: String? = null

    @JvmField
    var content: String? = null

    @JvmField
    var confirm: Boolean = false

    override fun binds() {
        // This must run before any field is read below, or every field keeps its default of null
        // or false.
        ARouter.getInstance().inject(this)
        setAppTitle(title ?: "")
        viewModel.hint.set(hint)
        viewModel.editable.set(editable)
        if (!TextUtils.isEmpty(content)) {
            viewModel.input.set(content)
            // The count is shown as text, so prefilled "abc" sets inputNum to "3".
            viewModel.inputNum.set(content?.length.toString())
            mBinding.etContent.setText(content)
            // Places the caret after the last prefilled character.
            mBinding.etContent.setSelection(content?.length ?: 0)
        }
        mBinding.etContent.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

            override fun afterTextChanged(s: Editable?) {
                // Recounts on every edit, so deleting from "abc" down to "ab" shows "2".
                viewModel.inputNum.set(s?.length.toString())
            }

        })
        // A read-only screen blocks typing here and also hides the menu item.
        mBinding.etContent.isEnabled = editable
        if (editable) {
            // The keyboard opens 300 ms after binding, and only for editable screens.
            Handler().postDelayed({
                showKeyboard(this@CommInputActivity)
            }, 300)
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_code_scan, menu)
        val itemScan = menu.findItem(R.id.item_scan)
        itemScan.title = "完成"
        // The item comes from the code-scan menu and is relabelled as the finish action.
        itemScan.isVisible = editable
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Any menu selection reaches this point, and confirm decides whether the user must first
        // accept the notice to all members.
        if (confirm) {
            showConfirmDialog(
                "提示",
                "该公告会通知全部成员，是否发布？"
            ) {
                confirm()
            }
        } else {
            confirm()
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * Returns the view model's input, not the EditText's text, then hides the keyboard and closes
     * the screen.
     */
    private fun confirm() {
        val intent = Intent()
        intent.putExtra("content", viewModel.input.get())
        setResult(Activity.RESULT_OK, intent)
        hideKeyboard(this)
        finish()
    }
}
