/*
 * Opens a navigation graph for choosing a house structure. binds lets ARouter fill structure and
 * doubleCheck from the intent, then navigates the nav host to the structure home destination with
 * both values in a bundle.
 */
package com.melvimex.mall.views.activity

import androidx.core.os.bundleOf
import androidx.navigation.findNavController

import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.melvimex.base.view.activity.BaseActivity
import com.melvimex.comm.arouter.MallRouter
import com.melvimex.mall.R
import com.melvimex.mall.entity.HouseStructure

@Route(path = MallRouter.ACTIVITY_SELECT_HOUSE_STRUCTURE)
class HouseStructureSelectActivity : BaseActivity() {
  override val layoutId = R.layout.activity_house_select

  @Autowired
  @JvmField
  var structure: HouseStructure? = null

  @Autowired
  @JvmField
  var doubleCheck = false

  override fun binds() {
    // Injection must come first, or the bundle would carry the field defaults, null and false.
    ARouter.getInstance().inject(this)

    findNavController(R.id.navHostFragment).navigate(
      R.id.action_structure_home,
      bundleOf("structure" to structure, "doubleCheck" to doubleCheck)
    )
  }

}
