/*
 * An empty view model that adds nothing to BaseViewModel.
 */
package com.netease.nim.uikit.business.team.activity

import com.melvimex.base.viewmodel.BaseViewModel

class MemberMuteViewModel :BaseViewModel()
