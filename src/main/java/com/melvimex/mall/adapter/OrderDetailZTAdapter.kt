/*
 * Binds each order goods item to an evaluate_zt_item row that offers a star rating, a text
 * evaluation and a sortable grid of at most four photos, and forwards each user action to
 * listeners set by the caller. convert loads the product image, name and count, then installs a
 * rating callback, a photo grid delegate and a text watcher. Every callback passes the holder's
 * layout position at the time it fires, along with a grid index where relevant. The item's
 * evaluate text and image list are only read here, so updating them is left to those listeners.
 */
package com.melvimex.mall.adapter

import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.melvimex.base.image.GlideApp
import com.melvimex.base.view.widget.photopicker.widget.BGASortableNinePhotoLayout
import com.melvimex.base.view.widget.roundimage.RoundedImageView
import com.melvimex.mall.R
import com.melvimex.mall.entity.OrderGoodsBean
import me.zhanghai.android.materialratingbar.MaterialRatingBar

/**
 *  类描述:自提评价适配器
 */
class OrderDetailZTAdapter : BaseQuickAdapter<OrderGoodsBean.OrderGoodsItem, BaseViewHolder>(R.layout.evaluate_zt_item) {
    /**
     * These six lateinit listeners are used only from callbacks set up in convert; any event
     * firing before its listener has been assigned throws UninitializedPropertyAccessException.
     */
    lateinit var onRatingChangeListener: OnRatingChangeListener
    lateinit var onPhotoAddClickListener: OnPhotoAddClickListener
    lateinit var onPhotoClickListener: OnPhotoClickListener
    lateinit var onPhotoDeleteClickListener: OnPhotoDeleteClickListener
    lateinit var onPhotoExchangedClickListener: OnPhotoExchangedClickListener
    lateinit var onTextWatcherListener: OnTextWatcherListener

    /**
     * The setters just assign the matching property, so they are interchangeable with direct
     * assignment, and assigning again replaces the earlier listener.
     */
    fun onPhotoAddClickListener(listener: OnPhotoAddClickListener) {
        this.onPhotoAddClickListener = listener
    }

    fun onPhotoExchangedClickListener(listener: OnPhotoExchangedClickListener) {
        this.onPhotoExchangedClickListener = listener
    }

    fun onPhotoClickListener(listener: OnPhotoClickListener) {
        this.onPhotoClickListener = listener
    }

    fun onPhotoDeleteClickListener(listener: OnPhotoDeleteClickListener) {
        this.onPhotoDeleteClickListener = listener
    }

    fun onTextWatcherListener(listener: OnTextWatcherListener) {
        this.onTextWatcherListener = listener
    }

    fun onRatingChangeListener(listener: OnRatingChangeListener) {
        this.onRatingChangeListener = listener
    }

    /**
     * Called for every bind, recycled rows included; the rating listener and grid delegate are
     * replaced by plain assignment each time, whereas the text watcher must be detached by hand.
     */
    override fun convert(helper: BaseViewHolder, item: OrderGoodsBean.OrderGoodsItem) {
        GlideApp
                .with(helper.itemView.context)
                .load(item.img)
                .apply(RequestOptions().centerCrop())
                .into(helper.getView<View>(R.id.head) as RoundedImageView)

        // The quantity is prefixed with X, so a cnt of 2 appears as X2.
        helper.setText(R.id.name, item.name)
                .setText(R.id.number, "X" + item.cnt)

        val ratingBar = helper.getView<MaterialRatingBar>(R.id.starBar)
        val editText = helper.getView<EditText>(R.id.edit)

        // helper.layoutPosition is evaluated when the rating changes, not when the row is bound.
        ratingBar.onRatingChangeListener =
                MaterialRatingBar.OnRatingChangeListener { _, rating -> onRatingChangeListener.onRatingChange(helper.layoutPosition, rating) }

        val nineLayoutId = helper.getView<BGASortableNinePhotoLayout>(R.id.nine_photo)

        nineLayoutId.setData(item.imgList)
        // With 2 photos the add tile is shown because 2 < 4; once the list reaches 4 it is hidden.
        nineLayoutId.isPlusEnable = nineLayoutId.data.size < 4
        // The grid holds at most 4 photos in total. For example, 2 existing photos allow 2 more,
        // and 4 allow none.
        nineLayoutId.setMaxItemCount(4)

        nineLayoutId.setDelegate(object : BGASortableNinePhotoLayout.Delegate {
            override fun onClickAddNinePhotoItem(sortableNinePhotoLayout: BGASortableNinePhotoLayout?,
                                                 view: View?,
                                                 position: Int,
                                                 models: java.util.ArrayList<String>?) {
                // Forwards the row position and the grid index of the add tile that was tapped.
                onPhotoAddClickListener.onItemClick(helper.layoutPosition, position)
            }

            override fun onClickDeleteNinePhotoItem(sortableNinePhotoLayout: BGASortableNinePhotoLayout?,
                                                    view: View?,
                                                    position: Int,
                                                    model: String?,
                                                    models: java.util.ArrayList<String>?) {

                // The grid index passed on identifies which photo in this row the user asked to
                // delete.
                onPhotoDeleteClickListener.onItemClick(helper.layoutPosition, position)
            }

            override fun onClickNinePhotoItem(sortableNinePhotoLayout: BGASortableNinePhotoLayout?,
                                              view: View?,
                                              position: Int,
                                              model: String?,
                                              models: java.util.ArrayList<String>?) {

                // Tapping an existing photo passes its index within this row's grid.
                onPhotoClickListener.onItemClick(helper.layoutPosition, position)
            }

            override fun onNinePhotoItemExchanged(sortableNinePhotoLayout: BGASortableNinePhotoLayout?,
                                                  fromPosition: Int,
                                                  toPosition: Int,
                                                  models: java.util.ArrayList<String>?) {

                // The source and target grid indices of a drag are forwarded together so the row's
                // image list can be reordered to match.
                onPhotoExchangedClickListener.onItemClick(helper.layoutPosition, fromPosition, toPosition)
            }
        })

        (editText.getTag(R.id.edit) as? TextWatcher)?.let { editText.removeTextChangedListener(it) }
        // Text is loaded while no watcher from this bind is attached yet, so the stored evaluation
        // does not come back to the listener as a user edit.
        editText.setText(item.evaluate)
        val textWatcher = object : TextWatcher {
            override fun afterTextChanged(s: Editable) {
                // Sends the full text of the row's EditText to the listener after each change.
                onTextWatcherListener.onTextWatcher(helper.layoutPosition, s)
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }
        }
        // The tag under R.id.edit lets the next bind of this recycled view detach this watcher;
        // without it, each rebind would add another watcher and one edit would fire the listener
        // repeatedly.
        editText.setTag(R.id.edit, textWatcher)
        editText.addTextChangedListener(textWatcher)
    }

    /**
     * parentPosition is the row's layout position and childPosition the index of the add tile in
     * the grid.
     */
    interface OnPhotoAddClickListener {
        fun onItemClick(parentPosition: Int, childPosition: Int)
    }

    interface OnPhotoDeleteClickListener {
        fun onItemClick(parentPosition: Int, childPosition: Int)
    }

    interface OnPhotoClickListener {
        fun onItemClick(parentPosition: Int, childPosition: Int)
    }

    interface OnPhotoExchangedClickListener {
        /**
         * fromPosition and toPosition are grid indices before and after the move.
         */
        fun onItemClick(parentPosition: Int, fromPosition: Int, toPosition: Int)
    }

    interface OnTextWatcherListener {
        /**
         * s is the EditText's own Editable, so it keeps changing as the user keeps typing.
         */
        fun onTextWatcher(parentPosition: Int, s: Editable?)
    }

    interface OnRatingChangeListener {
        fun onRatingChange(parentPosition: Int, rating: Float)
    }
}
