/*
 * Declares a view model that adds nothing to BaseViewModel.
 */
package com.melvimex.mall.viewmodels

import com.melvimex.base.viewmodel.BaseViewModel

class GoodsEvaluateViewModel : BaseViewModel()
