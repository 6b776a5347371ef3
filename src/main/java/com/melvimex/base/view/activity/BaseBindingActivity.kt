/*
 * Replaces the plain setContentView step with data binding. The binding and its view model then
 * exist before the rest of BaseActivity's onCreate runs.
 */
package com.melvimex.base.view.activity

import android.content.Context
import android.view.inputmethod.InputMethodManager
import androidx.appcompat.app.AppCompatActivity
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

/**
 * A [BaseActivity] whose layout is a data-binding layout: [mBinding] is inflated from
 * [layoutId] and gets [viewModel] (from [bindViewModel]) as the variable [variableId].
 */
abstract class BaseBindingActivity<B : ViewDataBinding, V : ViewModel> : BaseActivity() {

    lateinit var mBinding: B
    lateinit var viewModel: V

    abstract val variableId: Int

    abstract fun bindViewModel(): V

    override fun setContentLayout() {
        mBinding = DataBindingUtil.setContentView(this, layoutId)
        // Called during setContentLayout, before mSharedViewModel is assigned, so bindViewModel
        // must not use it.
        viewModel = bindViewModel()
        // If the layout declares no variable with this id, setVariable returns false and nothing
        // is bound.
        mBinding.setVariable(variableId, viewModel)
    }

    /** View models from this provider live as long as the given activity (this one by default). */
    fun getActivityViewModelProvider(activity: AppCompatActivity?): ViewModelProvider =
        ViewModelProvider(activity ?: this)

    fun showKeyboard(activity: AppCompatActivity) {
        // Falls back to the decor view when nothing has focus.
        val view = activity.currentFocus ?: activity.window.decorView
        val imm = activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT)
    }
}
