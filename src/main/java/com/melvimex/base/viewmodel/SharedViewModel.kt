/*
 * Holds observable state that several screens share: the user, navigation indexes, unread and
 * dynamic counts, lock and device selection, the key list, goods and push settings. Every field is
 * typed as MutableLiveData but built as a BusMutableLiveData. Callers get the instance through
 * instance() and read or set these fields directly. The only logic in the class is supportIM(),
 * which reads userData.
 */
package com.melvimex.base.viewmodel

import androidx.fragment.app.Fragment
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.melvimex.base.bus.BusMutableLiveData
import com.melvimex.base.entity.GroupGoods
import com.melvimex.base.entity.House
import com.melvimex.base.entity.KeyInfo
import com.melvimex.base.entity.PushPlatform
import com.melvimex.base.http.entity.UserInfo

class SharedViewModel : ViewModel() {
    /**
     * userData is the only field read inside this class, because supportIM() depends on its
     * current value.
     */
    val userData: MutableLiveData<UserInfo?> = BusMutableLiveData<UserInfo?>()
    val popViewClickLiveData: MutableLiveData<Int?> = BusMutableLiveData<Int?>()
    val navigationIndex: MutableLiveData<Int?> = BusMutableLiveData<Int?>()
    val navigationIndexSaved: MutableLiveData<Int?> = BusMutableLiveData<Int?>()

    /**
     * 未读消息数
     */
    val unreadNumLiveData: MutableLiveData<Int> = BusMutableLiveData<Int>()
    val notifyLiveData: MutableLiveData<String?> = BusMutableLiveData<String?>()

    /**
     * 动态总数
     */
    val dynamicTotalCount: MutableLiveData<Int?> = BusMutableLiveData<Int?>()

    /**多锁 一键开门 类型 */
    val currentLockType: MutableLiveData<Int?> = BusMutableLiveData<Int?>()

    /**是否多锁*/
    val hasMultiLock: MutableLiveData<Boolean?> = BusMutableLiveData<Boolean?>()

    /**是否有特殊权限门锁*/
    val isSpecialLock: MutableLiveData<Int?> = BusMutableLiveData<Int?>()

    /**当前是否在主门锁下*/
    val currentLock: MutableLiveData<Boolean?> = BusMutableLiveData<Boolean?>()
    val primaryLock: MutableLiveData<House?> = BusMutableLiveData<House?>()
    val secondDevice: MutableLiveData<KeyInfo?> = BusMutableLiveData<KeyInfo?>()
    val primaryDevice: MutableLiveData<KeyInfo?> = BusMutableLiveData<KeyInfo?>()

    /**特殊权限门锁*/
    val secondLock: MutableLiveData<House?> = BusMutableLiveData<House?>()
    //钥匙列表
    val mKeyInfos: MutableLiveData<List<KeyInfo?>?> = BusMutableLiveData<List<KeyInfo?>?>()
    //商品支持
    val mGroupGoods: MutableLiveData<GroupGoods?> = BusMutableLiveData<GroupGoods?>()
    /**是否使用第三方推送*/
    val mPushPlatform: MutableLiveData<PushPlatform?> = BusMutableLiveData<PushPlatform?>()
    /**用于 更新钥匙列表的回调*/
    val mUpdateKeysLiveData: MutableLiveData<Int?> = BusMutableLiveData<Int?>()

    /**
     * Returns true when no user is set, and false only when the user's id equals 1000000024L. For
     * example, id 5 gives true.
     */
    fun supportIM(): Boolean {
        val value = userData.value
        return value == null || value.id != 1000000024L
    }

    companion object {

        /**
         * ViewModelProvider keys the instance to this fragment's ViewModelStore, so fragments
         * passing different owners get separate instances. Callers that need to share state must
         * pass the same owner.
         */
        fun instance(owner: Fragment): SharedViewModel {
            return ViewModelProvider(owner).get(SharedViewModel::class.java)
        }
    }


}
