/*
 * Empty ViewModel with no state or behaviour of its own.
 */
package com.melvimex.lock.viewmodels.state

import androidx.lifecycle.ViewModel

class LockHomeStateViewModel : ViewModel() {

}
