/*
 * Holds the navigation action for no_im_action; the private constructor leaves the companion
 * factory as the only way to reach it.
 */
package com.melvimex.sesame.views

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections

import com.melvimex.sesame.R

class MainFragmentDirections private constructor() {
  companion object {
    fun noImAction(): NavDirections = ActionOnlyNavDirections(R.id.no_im_action)
  }
}
