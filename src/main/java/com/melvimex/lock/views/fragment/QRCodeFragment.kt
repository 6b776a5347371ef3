/*
 * Sends unlock requests through LockViewModel.openDevice when an unlock view is tapped or an
 * "unlock" event arrives on LiveDataBus, then reacts to the view model's open() result stream. On
 * success it toasts and swaps the triggering ImageView to an unlocked icon for three seconds.
 * mIndex records which view started the request so open() can find that view again. isOpened is
 * true while the icon is showing and blocks new requests on most paths. LiveData on
 * mSharedViewModel picks the primary or secondary key (mKeyInfo) and which of three layouts is
 * visible. binds() calls requireView(), so it must run after the fragment's view exists.
 */
package com.melvimex.lock.views.fragment

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Observer

import com.melvimex.base.bus.LiveDataBus
import com.melvimex.base.entity.KeyInfo
import com.melvimex.base.ext.reactivex.clicksThrottleFirst
import com.melvimex.base.utils.RxSchedulers
import com.melvimex.base.utils.toastSuccess
import com.melvimex.base.view.fragment.BaseFragment
import com.melvimex.base.viewstate.BaseDataViewState
import com.melvimex.comm.widget.swipeunlock.SlideToggleView
import com.melvimex.lock.R
import com.melvimex.lock.di.lockKodeinModule
import com.melvimex.lock.viewmodels.LockViewModel
import com.tencent.mmkv.MMKV
import com.uber.autodispose.AutoDispose.autoDisposable

import io.reactivex.Observable

import java.util.concurrent.TimeUnit

import org.kodein.di.Kodein
import org.kodein.di.generic.instance

import timber.log.Timber

class QRCodeFragment : BaseFragment() {
    override val layoutId: Int = R.layout.qr_code_fragment

    /**
     * Built on first access from the parent container plus lockKodeinModule; mViewModel below is
     * resolved from it.
     */
    override val kodein: Kodein = Kodein.lazy(false) {
        extend(parentKodein)
        import(lockKodeinModule)
    }

    private val mViewModel: LockViewModel by instance()

    /**
     * Set to true by timeCountUnlock and reset by its 3-second timer; openDoor, specialLockClick
     * and the special_two_unit tap send nothing while it is true.
     */
    private var isOpened: Boolean = false

    /**
     * Written before each request; open() maps 0–7 to specific views, and any other value
     * (openDoor uses -1) to iv_code_unlock.
     */
    private var mIndex: Int = 0

    /**
     * Chosen by switchLockView from the shared device LiveData; when null, openDoor sends an empty
     * device string.
     */
    private var mKeyInfo: KeyInfo? = null

    private var device: String? = null

    override fun binds() {
        // Each request's outcome arrives here; it is handled on the UI thread and disposed with
        // the fragment's scope.
        mViewModel.open()
            .observeOn(RxSchedulers.ui)
            .`as`(autoDisposable(scopeProvider))
            .subscribe(this@QRCodeFragment::open)

        // A bus event named "unlock" takes the same path as tapping iv_code_unlock.
        LiveDataBus.get()
            .with("unlock", Any::class.java)
            .observe(this, Observer {
                openDoor()
            })

        requireView().findViewById<ImageView>(R.id.iv_code_unlock).clicksThrottleFirst().`as`(autoDisposable(scopeProvider)).subscribe {
            openDoor()
        }

        // 特殊电梯部分
        requireView().findViewById<ImageView>(R.id.special_two_door).clicksThrottleFirst().`as`(autoDisposable(scopeProvider)).subscribe {
            mIndex = 6
            // A fixed device string that ignores mKeyInfo and is sent without checking isOpened.
            val deviceDoor = "15-1"
            mViewModel.openDevice(deviceDoor)
        }

        requireView().findViewById<ImageView>(R.id.special_two_unit).clicksThrottleFirst().`as`(autoDisposable(scopeProvider)).subscribe {
            // The device is derived as in openDoor, but index 7 makes open() animate
            // special_two_unit.
            mIndex = 7
            device = if (mKeyInfo == null) {
                ""
            } else mKeyInfo?.localDirectory
            if (!isOpened) {
                mViewModel.openDevice(device!!)
                Timber.d("openDoor: $device")
            }
        }

        mSharedViewModel.primaryLock.observe(this, Observer {

        })

        //单元机开锁监听
        mSharedViewModel.currentLockType.observe(this, Observer {
            // The presence of a secondary device is what switches the UI into two-lock mode.
            switchLockView(mSharedViewModel.secondDevice.value != null, it ?: 0)
        })
        //单元机变化监听
        mSharedViewModel.primaryDevice.observe(this, Observer {
            switchLockView(mSharedViewModel.secondDevice.value != null, mSharedViewModel.currentLockType.value ?: 0)
        })
        //单元机变化监听
        mSharedViewModel.secondDevice.observe(this, Observer {
            // Every observer recomputes the same state from current LiveData values, so it does
            // not matter which value changes first.
            switchLockView(it != null, mSharedViewModel.currentLockType.value ?: 0)
        })
        //普通单元机还是特殊单元机监听
        mSharedViewModel.isSpecialLock.observe(this, Observer {
            // A null value is passed as 0, which matches no branch, so visibility stays unchanged.
            switchSpecialLock(it ?: 0)
        })

        // Posts lock type 0, so the first switchLockView call selects the primary key.
        initLockTypeSwitch()

        // Each view's XML tag holds its index 0–5, which specialLockClick maps to a device serial.
        attachUnlockViews(requireView().findViewById(R.id.iv_unlock_1),
                requireView().findViewById(R.id.iv_unlock_1_ele),
                requireView().findViewById(R.id.iv_unlock_under_1),
                requireView().findViewById(R.id.iv_unlock_under_1_ele),
                requireView().findViewById(R.id.iv_unlock_under_2),
                requireView().findViewById(R.id.iv_unlock_under_2_ele))
    }

    private fun attachUnlockViews(vararg views: ImageView) {
        for (view in views) {
            view.clicksThrottleFirst().`as`(autoDisposable(scopeProvider)).subscribe {
                // The tag must parse as an integer; a null tag becomes "null", and toInt() then
                // throws NumberFormatException.
                val tag = view.tag.toString().toInt()
                specialLockClick(tag, view)
            }
        }
    }

    /**
     * 1 shows the normal layout, 2 cl_special and 3 cl_special_two; any other value leaves all
     * three as they are.
     */
    private fun switchSpecialLock(lockType: Int) {
        if (lockType == 1) {
            requireView().findViewById<RelativeLayout>(R.id.rl_normal).visibility = View.VISIBLE
            requireView().findViewById<ConstraintLayout>(R.id.cl_special).visibility = View.GONE
            requireView().findViewById<LinearLayout>(R.id.cl_special_two).visibility = View.GONE
        } else if (lockType == 2) {
            requireView().findViewById<RelativeLayout>(R.id.rl_normal).visibility = View.GONE
            requireView().findViewById<ConstraintLayout>(R.id.cl_special).visibility = View.VISIBLE
            requireView().findViewById<LinearLayout>(R.id.cl_special_two).visibility = View.GONE
        } else if (lockType == 3) {
            requireView().findViewById<RelativeLayout>(R.id.rl_normal).visibility = View.GONE
            requireView().findViewById<ConstraintLayout>(R.id.cl_special).visibility = View.GONE
            requireView().findViewById<LinearLayout>(R.id.cl_special_two).visibility = View.VISIBLE
        }

    }

    private fun initLockTypeSwitch() {
        requireView().findViewById<SlideToggleView>(R.id.slide_lock_main)
                .setSlideToggleListener(object : SlideToggleView.SlideToggleListener {
                    override fun onSlideOpen(view: SlideToggleView) {
                        // Only the toggle that is currently visible can be swiped, so each slider
                        // switches to the other lock. While type 0 is active, slide_lock_second is
                        // visible and posts 1.
                        mSharedViewModel.currentLockType.postValue(0)
                    }

                })
        requireView().findViewById<SlideToggleView>(R.id.slide_lock_second)
                .setSlideToggleListener(object : SlideToggleView.SlideToggleListener {
                    override fun onSlideOpen(view: SlideToggleView) {
                        mSharedViewModel.currentLockType.postValue(1)
                    }
                })
        val mmkv = MMKV.defaultMMKV()
        mmkv.getInt("lock_type", 0)
        // The starting type is always 0, whatever is stored under "lock_type".
        mSharedViewModel.currentLockType.postValue(0)
    }

    /**
     * With a secondary device present, the current type decides which key is used and which slider
     * and arrow are shown. Without one, the primary key is used and all switching controls are
     * hidden.
     */
    private fun switchLockView(hasMultiLock: Boolean, currentLockType: Int) {
        if (hasMultiLock) {
            if (currentLockType == 0) {
                requireView().findViewById<SlideToggleView>(R.id.slide_lock_main).visibility = View.INVISIBLE
                requireView().findViewById<SlideToggleView>(R.id.slide_lock_second).visibility = View.VISIBLE
                requireView().findViewById<TextView>(R.id.tv_current_lock_type).text = "(主锁)"
                // Closes the toggle being hidden, so it starts closed the next time it is shown.
                requireView().findViewById<SlideToggleView>(R.id.slide_lock_main).closeToggle()
                requireView().findViewById<ImageView>(R.id.iv_arrow_down).visibility = View.INVISIBLE
                requireView().findViewById<ImageView>(R.id.iv_arrow_up).visibility = View.VISIBLE

                mKeyInfo = mSharedViewModel.primaryDevice.value
            } else {
                requireView().findViewById<SlideToggleView>(R.id.slide_lock_main).visibility = View.VISIBLE
                requireView().findViewById<SlideToggleView>(R.id.slide_lock_second).visibility = View.INVISIBLE
                requireView().findViewById<TextView>(R.id.tv_current_lock_type).text = "(副锁)"

                requireView().findViewById<SlideToggleView>(R.id.slide_lock_second).closeToggle()
                requireView().findViewById<ImageView>(R.id.iv_arrow_down).visibility = View.VISIBLE
                requireView().findViewById<ImageView>(R.id.iv_arrow_up).visibility = View.INVISIBLE

                mKeyInfo = mSharedViewModel.secondDevice.value
            }
        } else {
            requireView().findViewById<SlideToggleView>(R.id.slide_lock_main).visibility = View.INVISIBLE
            requireView().findViewById<SlideToggleView>(R.id.slide_lock_second).visibility = View.INVISIBLE

            requireView().findViewById<ImageView>(R.id.iv_arrow_down).visibility = View.INVISIBLE
            requireView().findViewById<ImageView>(R.id.iv_arrow_up).visibility = View.INVISIBLE
            // With a single lock, the primary device is used no matter what currentLockType holds.
            mKeyInfo = mSharedViewModel.primaryDevice.value
        }
    }

    override fun initImmersionBar() {
    }

    private fun openDoor() {
        device = if (mKeyInfo == null) {
            ""
        } else mKeyInfo!!.localDirectory
        if (!isOpened) {
            // -1 falls to open()'s else branch, so iv_code_unlock is the view that gets animated.
            mIndex = -1
            mViewModel.openDevice(device!!)
            Timber.d("openDoor: $device")
        }
    }

    private fun open(listDataState: BaseDataViewState<Any>) {
        when {
            // Results that are still loading, or that carry no data, are ignored.
            listDataState.error != null -> showError(listDataState.error!!)
            !listDataState.loading && listDataState.data != null -> {
                activity?.run {
                    toastSuccess(this, "开锁成功")
                }

                // The index must still match the view that sent the request. For example, a tap on
                // the view tagged 3 sets mIndex 3, so iv_unlock_under_1_ele shows the icon.
                val imageView: ImageView = when (mIndex) {
                    0 -> requireView().findViewById(R.id.iv_unlock_1)
                    1 -> requireView().findViewById(R.id.iv_unlock_1_ele)
                    2 -> requireView().findViewById(R.id.iv_unlock_under_1)
                    3 -> requireView().findViewById(R.id.iv_unlock_under_1_ele)
                    4 -> requireView().findViewById(R.id.iv_unlock_under_2)
                    5 -> {
                        requireView().findViewById(R.id.iv_unlock_under_2_ele)
                    }
                    6 -> {
                        requireView().findViewById(R.id.special_two_door)
                    }
                    7 -> {
                        requireView().findViewById(R.id.special_two_unit)
                    }
                    else -> requireView().findViewById(R.id.iv_code_unlock)
                }
                // If isSpecialLock is unset, the default type 1 is used, which gives the
                // normal-lock drawables.
                timeCountUnlock(imageView, mSharedViewModel.isSpecialLock.value ?: 1)
            }
        }
    }

    /**
     * 显示开锁图标，3秒后恢复
     *
     * @param imageView 开锁动画的view
     * @param lockType  锁的类型
     */
    private fun timeCountUnlock(imageView: ImageView, lockType: Int) {
        var unlockDrawableId = R.mipmap.ic_lock_unlocked
        var unlockClickDrawableId = R.mipmap.ic_lock_click_unlock

        // Any type other than 2 or 3 keeps the default pair.
        if (lockType == 2) {
            unlockDrawableId = R.mipmap.ic_unlock_small
            unlockClickDrawableId = R.mipmap.ic_click_unlock_small
        }
        if (lockType == 3) {
            unlockDrawableId = R.mipmap.special_two_open
            unlockClickDrawableId = R.mipmap.special_two_close
        }

        // Set before the delay starts, so repeat taps during the 3 seconds send nothing on the
        // guarded paths.
        isOpened = true
        imageView.setImageResource(unlockDrawableId)
        Observable.just(Any()).delay(3, TimeUnit.SECONDS)
                .observeOn(RxSchedulers.ui)
                .`as`(autoDisposable(scopeProvider)).subscribe {
                    // Restores the tap-to-unlock icon on the UI thread, then allows new requests
                    // again.
                    imageView.setImageResource(unlockClickDrawableId)
                    isOpened = false
                }
    }

    /**
     * Indexes 0–5 map to fixed serials; any other index leaves sn empty and still sends it.
     */
    private fun specialLockClick(index: Int, imageView: ImageView) {
        if (!isOpened) {
            mIndex = index
            var sn = ""
            when (index) {
                0 -> {
                    sn = "11-11-3"
                }
                1 -> {
                    sn = "11-11-6"
                }
                2 -> {
                    sn = "11-11-2"
                }
                3 -> {
                    sn = "11-11-5"
                }
                4 -> {
                    sn = "11-11-1"
                }
                5 -> {
                    sn = "11-11-4"
                }
            }
            mViewModel.openDevice(sn)
        }
    }
}
