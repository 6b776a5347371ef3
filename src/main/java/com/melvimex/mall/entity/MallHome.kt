/*
 * Parcelable home-page entry holding goods and banners for a multi-item list.
 */
package com.melvimex.mall.entity

import android.os.Parcelable
import com.chad.library.adapter.base.entity.MultiItemEntity
import kotlinx.android.parcel.Parcelize

@Parcelize
data class MallHome(val goods: List<PanicBuyingBean.ItemBean>, val banner: List<HomeBanner>) : Parcelable,MultiItemEntity {

    /**
     * Fixed at 1, so every MallHome uses one item type.
     */
    override val itemType: Int get() {
        return 1
    }

}
