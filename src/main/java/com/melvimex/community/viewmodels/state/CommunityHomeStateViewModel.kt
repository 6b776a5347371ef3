/*
 * Shares an integer click value through LiveData, with instance lookups scoped to a Fragment or an
 * activity.
 */
package com.melvimex.community.viewmodels.state

import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModelProvider

import com.melvimex.base.viewmodel.BaseViewModel

class CommunityHomeStateViewModel : BaseViewModel() {

    /**
     * Starts at -1, so observers see that value before any click is posted.
     */
    val popViewClickLiveData = MutableLiveData<Int>(-1)

    companion object {
        // Repeated calls with the same owner return the same stored instance.
        fun instance(owner: Fragment): CommunityHomeStateViewModel {
            return ViewModelProvider(owner)
                    .get(CommunityHomeStateViewModel::class.java)
        }

        fun instance(owner: AppCompatActivity): CommunityHomeStateViewModel {
            return ViewModelProvider(owner)
                    .get(CommunityHomeStateViewModel::class.java)
        }
    }
}
