/*
 * Binds a feed of dynamic posts: avatar, name, user-type badge, content, counts, time, like icon
 * and a nine-photo grid. Tapping the avatar routes to the user page by uid. Tapping the row opens
 * DynamicInfoActivity with the item and its position, animates matching views as shared elements,
 * and expects a result under request code 10000. The grid delegate is stored by the adapter and
 * handed to every grid at bind time, so setDelegate should be called before rows bind.
 */
package com.melvimex.community.adapter

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.ImageView
import androidx.core.app.ActivityOptionsCompat
import androidx.core.os.bundleOf
import androidx.core.util.Pair
import com.alibaba.android.arouter.launcher.ARouter
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.melvimex.base.view.widget.photopicker.widget.BGANinePhotoLayout
import com.melvimex.comm.image.GlideHelper
import com.melvimex.community.R
import com.melvimex.community.entity.DynamicEntity
import com.melvimex.community.ext.obtainUserTypeRes
import com.melvimex.community.views.activity.DynamicInfoActivity
import com.netease.nim.uikit.common.util.sys.TimeUtil

class DynamicAdapter(data: MutableList<DynamicEntity>) :
    BaseQuickAdapter<DynamicEntity, BaseViewHolder>(R.layout.item_coummunity_dynamic_list, data) {

    /**
     * Stays null until setDelegate is called, and any grid bound before then gets a null delegate.
     */
    private var delegate: BGANinePhotoLayout.Delegate? = null

    fun setDelegate(delegate: BGANinePhotoLayout.Delegate) {
        this.delegate = delegate
    }

    override fun convert(helper: BaseViewHolder, item: DynamicEntity) {
        GlideHelper.showUserAvatar(mContext, helper.getView(R.id.iv_avatar), item.avatar)
        helper.getView<ImageView>(R.id.iv_avatar).setOnClickListener {
            ARouter
                .getInstance()
                .build("/community/user/page")
                .withLong("user_id", item.uid)
                .navigation()
        }
        helper
            .setText(R.id.tv_content, item.content)
            .setText(R.id.tv_name, item.username)
            .setImageResource(R.id.iv_use_tpe, item.userTpe.obtainUserTypeRes())
            .setText(
                R.id.tv_comment_num,
                String.format(mContext.getString(R.string.community_comment_num, item.commentNum))
            )
            .setText(
                R.id.tv_good_num,
                String.format(mContext.getString(R.string.community_good_num, item.goodNum))
            )
            .setText(R.id.tv_time, TimeUtil.getTimeShowString(item.timestamp, false))
            .setImageResource(
                R.id.animation_view,
                if (item.hasGood == 1) R.mipmap.ic_like else R.mipmap.ic_community_good_num
            )

        val images = item.fetchImages()
        helper.getView<BGANinePhotoLayout>(R.id.bga_images).run {
            // The cast assumes fetchImages returns an ArrayList. Any other list type would throw
            // here.
            setData(images as ArrayList<String>)
            setDelegate(this@DynamicAdapter.delegate)
        }
        helper.itemView.setOnClickListener {
            val intent = Intent(mContext, DynamicInfoActivity::class.java)
            intent.putExtras(bundleOf("data" to item))

            // Shared element transitions into the detail page
            val p1 = Pair(helper.getView<View>(R.id.iv_avatar), "avatar")
            val p2 = Pair(helper.getView<View>(R.id.tv_name), "name")
            val p3 = Pair(helper.getView<View>(R.id.iv_use_tpe), "userTpe")
            val p4 = Pair(helper.getView<View>(R.id.tv_title), "title")
            val p5 = Pair(helper.getView<View>(R.id.tv_content), "content")
            val p6 = Pair(helper.getView<View>(R.id.bga_images), "image")
            val p7 = Pair(helper.getView<View>(R.id.animation_view), "like")
            val p8 = Pair(helper.getView<View>(R.id.tv_comment_num), "commentNum")
            val p9 = Pair(helper.getView<View>(R.id.tv_good_num), "goodNum")
            val p10 = Pair(helper.getView<View>(R.id.tv_time), "time")
            // With no images, the grid is left out of the shared elements, so an empty grid takes
            // no part in the transition.
            val pairs = if (images.isEmpty()) {
                arrayOf(
                    p1, p2, p3, p5,

                    p7, p9, p8,

                    p10
                )
            } else {
                arrayOf(
                    p1, p2, p3, p5,

                    p6,

                    p7, p9, p8,

                    p10
                )
            }
            // mContext must be an Activity for both this cast and the launch below. The transition
            // names must match those on the detail page's views for the animation to pair them.
            val options =
                ActivityOptionsCompat.makeSceneTransitionAnimation(
                    mContext as Activity,
                    *pairs
                ) as
                        ActivityOptionsCompat
            // The row's layout position travels with the item as index, next to the "data" extra.
            intent.putExtra("index", helper.layoutPosition)
            (mContext as Activity).startActivityForResult(
                intent,
                10000,
                options.toBundle()
            )
        }

    }


}
