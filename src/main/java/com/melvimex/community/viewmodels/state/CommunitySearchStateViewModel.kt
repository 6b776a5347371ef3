/*
 * Holds a search hint and a search word as LiveData strings, both starting without a value.
 */
package com.melvimex.community.viewmodels.state

import androidx.lifecycle.MutableLiveData

import com.melvimex.base.viewmodel.BaseViewModel

class CommunitySearchStateViewModel : BaseViewModel() {

    val searchHint = MutableLiveData<String>()

    val searchWord = MutableLiveData<String>()

}
