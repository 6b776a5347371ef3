/*
 * Feeds a multi-type goods list. init sizes the hot-row image tiles from the screen width and maps
 * each view type to a layout. convert dispatches on the holder's view type to a binder. Hot rows
 * send image taps to onGoodsEventListener, while limited-offer rows register ll_container for the
 * adapter's child-click listener.
 */
package com.melvimex.mall.adapter

import android.content.Context
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.load.MultiTransformation
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.melvimex.base.image.GlideApp
import com.melvimex.base.view.widget.numprogress.NumberProgressBar
import com.melvimex.mall.R
import com.melvimex.mall.entity.MallHome
import com.melvimex.mall.entity.PanicBuyingBean
import com.melvimex.util.display.DisplayUtil

class MallHomeAdapter(context: Context,
                      data: MutableList<out MultiItemEntity>
        , private val onGoodsEventListener: OnGoodsEventListener?)
    : BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder>(data) {

    companion object {
        const val TYPE_HOT = 1
        const val TYPE_LIMIT = 2
        const val TYPE_NORMAL = 3
    }

    /** 热销图片宽  */
    var hotImageWidth: Int = 0
    /*** 热销图片高  */
    var hotSecondImageHeight: Int = 0

    var corners: Int = 0
    var itemDecorationSize = 1

    init {
        itemDecorationSize = DisplayUtil.dp2px(context, 1f)
        // Two tiles share the width left after a 16dp margin on each side and a 6dp gap. On a 1080
        // px screen where dp2px gives 48 and 18 px, this is (1080 - 96 - 18) / 2 = 483.
        hotImageWidth = (DisplayUtil.getScreenWidth(context) - DisplayUtil.dp2px(context, 16f) * 2 - DisplayUtil.dp2px(context, 6f)) / 2
        // The second and third tiles stack beside the first with a 6dp gap between them. Each gets
        // (483 - 18) / 2 = 232 by integer division, and 232 * 2 + 18 = 482, within a pixel of the
        // first tile's height.
        hotSecondImageHeight = (hotImageWidth - DisplayUtil.dp2px(context, 6f)) / 2
        corners = DisplayUtil.dp2px(context, 8f)

        // Each item's getItemType picks the layout registered here, and the same constant selects
        // its binder in convert.
        addItemType(TYPE_HOT, R.layout.item_goods_tpe_hot)
        addItemType(TYPE_LIMIT, R.layout.item_goods_limit_child)
        addItemType(TYPE_NORMAL, R.layout.item_goods_tpe_normal)
    }

    override fun convert(helper: BaseViewHolder, item: MultiItemEntity?) {
        when (helper.itemViewType) {
            // The casts require limit rows to carry PanicBuyingBean.ItemBean and hot rows to carry
            // MallHome. A mismatched pair throws ClassCastException.
            TYPE_LIMIT -> bindLimit(helper, item as PanicBuyingBean.ItemBean)
            TYPE_HOT -> bindHot(helper, item as MallHome)
        }
    }

    private fun bindHot(helper: BaseViewHolder, item: MallHome) {
        //bind hot
        val hotGoods = item.goods
        val firstImage = helper.getView<ImageView>(R.id.iv_first)
        val secondImage = helper.getView<ImageView>(R.id.iv_second)
        val thirdImage = helper.getView<ImageView>(R.id.iv_third)
        // With fewer than three goods, the index error is swallowed by the empty catch. Tiles
        // after the missing one then keep whatever image and height their recycled view had
        // before.
        try {


            // The first tile's height equals the computed tile width, so it spans the two stacked
            // tiles beside it.
            firstImage.layoutParams.height = hotImageWidth
            firstImage.setOnClickListener {
                onGoodsEventListener?.onGoods(hotGoods[0] as PanicBuyingBean.ItemBean)
            }
            GlideApp.with(firstImage.context)
                    .load(hotGoods[0].img)
                    .placeholder(R.mipmap.ic_image_default)
                    .transform(MultiTransformation(CenterCrop(), RoundedCorners(corners)))
                    .into(firstImage)

            secondImage.layoutParams.height = hotSecondImageHeight
            GlideApp.with(secondImage.context)
                    .load(hotGoods[1].img)
                    .placeholder(R.mipmap.ic_image_default)
                    .transform(MultiTransformation(CenterCrop(), RoundedCorners(corners)))
                    .into(secondImage)
            secondImage.setOnClickListener {
                onGoodsEventListener?.onGoods(hotGoods[1] as PanicBuyingBean.ItemBean)
            }
            thirdImage.layoutParams.height = hotSecondImageHeight
            thirdImage.setOnClickListener {
                onGoodsEventListener?.onGoods(hotGoods[2] as PanicBuyingBean.ItemBean)
            }
            GlideApp.with(thirdImage.context)
                    .load(hotGoods[2].img)
                    .placeholder(R.mipmap.ic_image_default)
                    .transform(MultiTransformation(CenterCrop(), RoundedCorners(corners)))
                    .into(thirdImage)
        } catch (e: Exception) {
        }
    }

    private fun bindLimit(helper: BaseViewHolder, item: PanicBuyingBean.ItemBean) {
        helper.setText(R.id.tv_good_name, item.name)
                .setText(R.id.tv_good_current_price, mContext.getString(R.string.rmb) + item.current_price)
                .setText(R.id.tv_good_origin_price, mContext.getString(R.string.rmb) + item.original_price)
                .setText(R.id.tv_store, "(共" + item.cnt + "份)")
        // The percent sold uses integer division, so sold 3 of cnt 8 gives 300 / 8 = 37. When cnt
        // is 0 the result is 0, which avoids dividing by zero.
        val prog = if (item.cnt == 0) 0 else item.sold * 100 / item.cnt
        helper.getView<NumberProgressBar>(R.id.progressbar).setProgress(prog)
        helper.getView<TextView>(R.id.tv_good_origin_price).paint.isAntiAlias = true
        helper.getView<TextView>(R.id.tv_good_origin_price).paint.flags = 16
        GlideApp.with(mContext).load(item.img).placeholder(R.mipmap.ic_image_default).into(helper.getView(R.id.iv_good))
        // This tap goes to the adapter's child-click listener, not to onGoodsEventListener.
        helper.addOnClickListener(R.id.ll_container)
    }

    private fun bindNormal(helper: BaseViewHolder, item: MallHome) {
    }


    /**
     * Receives the goods behind a tapped hot-row tile, after the goods are cast to
     * PanicBuyingBean.ItemBean.
     */
    interface OnGoodsEventListener {
        fun onGoods(goods: PanicBuyingBean.ItemBean)
    }
}
