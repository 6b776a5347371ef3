/*
 * Numeric keypad screen for unlocking. A three-column grid of twelve keys edits the passWord
 * field, and once the field holds six characters the text is passed to LockViewModel.open. binds
 * wires the grid, the text watcher and a subscription to the view model's state stream. Results
 * from that stream reach open(state) on the UI thread, which clears the field and shows a success
 * toast.
 */
package com.melvimex.lock.views.fragment

import android.annotation.SuppressLint
import android.text.Editable
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.melvimex.base.utils.RxSchedulers
import com.melvimex.base.utils.toastSuccess
import com.melvimex.base.view.fragment.BaseFragment
import com.melvimex.base.viewstate.BaseDataViewState
import com.melvimex.lock.R
import com.melvimex.lock.di.lockKodeinModule
import com.melvimex.lock.viewmodels.LockViewModel
import com.uber.autodispose.AutoDispose
import kotlinx.android.synthetic.main.pass_word_fragment.*
import org.kodein.di.Kodein
import org.kodein.di.generic.instance

/**
 * 密码
 */
class PassWordFragment : BaseFragment() {
    override val layoutId: Int
        get() = R.layout.pass_word_fragment
    /**
     * Extends the parent container and imports lockKodeinModule, so the instance() lookup for
     * mViewModel below can be answered from either.
     */
    override val kodein: Kodein = Kodein.lazy {
        extend(parentKodein)
        import(lockKodeinModule)
    }
    private val mViewModel: LockViewModel by instance()

    var list = arrayListOf<String>()

    var passWordAdapter = PassWordAdapter()

    @SuppressLint("SetTextI18n")
    override fun binds() {
        recyclerView.layoutManager = GridLayoutManager(context, 3)
        recyclerView.adapter = passWordAdapter
        // Cleared first so that a repeated binds call doesn't append a second set of keys.
        list.clear()
        // Fills indices 0–8 with "1".."9" and index 9 with "0". The two blanks added next bring
        // the list to twelve cells, four rows of three.
        for (i in 0..9) {
            if (i == 9) {
                list.add(0.toString())
            } else {
                list.add((i + 1).toString())
            }
        }
        list.add("")
        list.add("")
        passWordAdapter.setNewData(list)
        // Keys are chosen by position, not by label. Positions 0–8 append that digit, 10 appends
        // list[9] ("0"), 9 clears the field and 11 drops the last character. For example, pressing
        // positions 0 then 10 gives "10".
        passWordAdapter.setOnItemChildClickListener { adapter, view, i ->
            if (i < 9) {
                passWord.setText(passWord!!.text.toString() + list.get(i))
            } else if (i == 10) {
                passWord.setText(passWord!!.text.toString() + list.get(9))
            } else if (i == 9) {
                passWord.setText("")
            } else if (i == 11) {
                // Guards against substring(0, -1) when backspace is pressed on an empty field.
                if (passWord!!.text.toString().length > 0) {
                    passWord.setText(passWord.text!!.toString().substring(0, passWord.text!!.toString().length - 1))
                }
            }
        }
        passWord.addTextChangedListener(object : android.text.TextWatcher {
            override fun afterTextChanged(editable: Editable) {
            }

            override fun beforeTextChanged(charSequence: CharSequence, start: Int, count: Int, after: Int) {

            }

            // Each keypad press calls setText, so this runs after every edit. A submission is made
            // only when the length is exactly six, that is, on the sixth digit.
            override fun onTextChanged(charSequence: CharSequence, start: Int, before: Int, count: Int) {
                if (passWord!!.text.toString().length == 6) {
                    mViewModel.open(passWord!!.text.toString())
                }
            }

        })
        // The no-argument open() supplies the result stream for the open(password) calls. It is
        // observed on the UI thread and disposed within scopeProvider's scope.
        mViewModel.open()
            .observeOn(RxSchedulers.ui)
            .`as`(AutoDispose.autoDisposable(scopeProvider))
            .subscribe { this@PassWordFragment.open(it) }
    }

    override fun initImmersionBar() {

    }

    /**
     * Error states are shown, loading states are ignored, and any other state with non-null data
     * counts as a successful unlock.
     */
    private fun open(state: BaseDataViewState<Any>) {
        when {
            state.error != null -> {
                showError(state.error)
            }
            state.loading -> {

            }
            else -> {
                state.data?.let {
                    // Resets entry. The length drops to 0, so the watcher doesn't submit again.
                    passWord.setText("")
                    toastSuccess(this@PassWordFragment, "开锁成功")
                }
            }
        }
    }

    class PassWordAdapter : BaseQuickAdapter<String, BaseViewHolder>(R.layout.pass_word_item) {
        @SuppressLint("SetTextI18n")
        override fun convert(helper: BaseViewHolder, item: String?) {
            helper.addOnClickListener(R.id.main)
            // Positions 9 and 11 carry word labels rather than digits, so they get the smaller
            // text size.
            if (helper.adapterPosition == 9 || helper.adapterPosition == 11) {
                helper.getView<TextView>(R.id.main).textSize = 16F
            } else {
                helper.getView<TextView>(R.id.main).textSize = 25F
            }
            when {
                helper.adapterPosition < 9 -> {
                    helper.setText(R.id.main, item)
                }
                helper.adapterPosition == 9 -> {
                    helper.setText(R.id.main, "清空")
                }
                helper.adapterPosition == 10 -> {
                    // Position 10 shows the value at list index 9, "0", which puts zero in the
                    // middle of the bottom row.
                    helper.setText(R.id.main, mData[9])
                }
                helper.adapterPosition == 11 -> {
                    helper.setText(R.id.main, "删除")
                }
            }
        }

    }
}
