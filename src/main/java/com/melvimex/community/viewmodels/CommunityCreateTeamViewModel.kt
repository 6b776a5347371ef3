/*
 * Declares a view model with no members beyond what BaseViewModel provides.
 */
package com.melvimex.community.viewmodels

import com.melvimex.base.viewmodel.BaseViewModel

class CommunityCreateTeamViewModel : BaseViewModel() {
}
