/*
 * Collects feedback text and a contact from the user and sends them through ProfileViewModel.
 * binds subscribes to the view model's feedback stream first, on the UI thread, so results of
 * later submissions reach feedback, and then wires the submit button, which validates both fields
 * before calling feedBack. A successful result thanks the user, hides the keyboard and closes the
 * screen.
 */
package com.melvimex.user.views

import android.content.Context
import android.text.TextUtils
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import com.alibaba.android.arouter.facade.annotation.Route
import com.melvimex.base.BaseApplication
import com.melvimex.base.ext.reactivex.clicksThrottleFirst
import com.melvimex.base.utils.RxSchedulers
import com.melvimex.base.view.activity.BaseActivity
import com.melvimex.base.viewstate.BaseDataViewState
import com.melvimex.comm.arouter.UserRouter
import com.melvimex.user.R
import com.melvimex.user.di.profileKodeinModule
import com.melvimex.user.viewmodel.ProfileViewModel
import com.uber.autodispose.AutoDispose

import io.reactivex.functions.Consumer

import org.kodein.di.Kodein
import org.kodein.di.generic.instance

@Route(path = UserRouter.ACTIVITY_FEEDBACK)
class FeedbackActivity : BaseActivity() {

    /**
     * Lazy child container that inherits the parent's bindings and adds profileKodeinModule, from
     * which mViewModel is resolved on first access.
     */
    override val kodein: Kodein = Kodein.lazy {
        extend(parentKodein)
        import(profileKodeinModule)
    }

    private val mViewModel: ProfileViewModel by instance()


    override val layoutId: Int
        get() = R.layout.activity_feedback

    override fun binds() {
        findViewById<ImageView>(R.id.back)
            .clicksThrottleFirst()
            .`as`(AutoDispose.autoDisposable(scopeProvider))
            .subscribe { finish() }
        mViewModel.feedback()
            .observeOn(RxSchedulers.ui)
            .`as`(AutoDispose.autoDisposable(scopeProvider))
            .subscribe(Consumer {
                feedback(it)
            })
        findViewById<ImageView>(R.id.back)
            .clicksThrottleFirst()
            .`as`(AutoDispose.autoDisposable(scopeProvider))
            .subscribe { finish() }
        findViewById<TextView>(R.id.up).clicksThrottleFirst()
            .`as`(AutoDispose.autoDisposable(scopeProvider))
            .subscribe {
                // Checks run in order and stop at the first empty field, so an empty message shows
                // its toast even when the contact is also empty; only when both have text is
                // feedBack called, with an empty third argument.
                if (TextUtils.isEmpty(findViewById<EditText>(R.id.text).text.toString())) {
                    Toast.makeText(BaseApplication.INSTANCE!!, "请输入您的意见，我们将为您不断改进", Toast.LENGTH_SHORT).show()
                    return@subscribe
                }
                if (TextUtils.isEmpty(findViewById<EditText>(R.id.tel).text.toString())) {
                    Toast.makeText(BaseApplication.INSTANCE!!, "QQ、邮箱、手机号等联系方式", Toast.LENGTH_SHORT).show()
                    return@subscribe
                }
                mViewModel.feedBack(
                    findViewById<EditText>(R.id.text).text.toString(),
                    findViewById<EditText>(R.id.tel).text.toString(),
                    ""
                )
            }
    }

    private fun feedback(dataState: BaseDataViewState<Any>) {
        // An error wins over everything; success needs loading false and non-null data, and any
        // other state, such as still loading, leaves the screen unchanged.
        when {
            dataState.error != null -> showError(dataState.error!!)
            !dataState.loading && dataState.data != null -> {
                Toast.makeText(BaseApplication.INSTANCE!!, "感谢您的反馈,我们会更加努力", Toast.LENGTH_SHORT).show()
                val v = window.peekDecorView()
                // The keyboard is hidden only if the decor view exists and is attached to a
                // window, because hideSoftInputFromWindow needs its token.
                if (null != v && null != v.windowToken) {
                    val imm =
                        getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager;
                    imm.hideSoftInputFromWindow(v.windowToken, 0);
                }
                finish()
            }
        }
    }
}
