/*
 * Binds each order goods item to a row where the user can set a star rating, type a text
 * evaluation and manage a sortable grid of up to four photos, and hands every one of those
 * interactions to caller-supplied listeners. convert fills the product image, name and count, then
 * wires the rating bar, the photo grid's delegate and a text watcher on the EditText. Each
 * callback reports the row's layout position at the moment it fires, plus the index inside the
 * grid where one applies. convert only reads item.evaluate and item.imgList, so edits reach the
 * item data only through those listeners.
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
 *  类描述: 评价适配器
 */

class OrderDetailPSAdapter : BaseQuickAdapter<OrderGoodsBean.OrderGoodsItem, BaseViewHolder>(R.layout.evaluate_ps_item) {

    /**
     * All six listeners are lateinit and are read only inside the callbacks that convert installs,
     * so a rating, photo or text event that arrives before its listener is assigned throws
     * UninitializedPropertyAccessException.
     */
    lateinit var onRatingChangeListener: OnRatingChangeListener
    lateinit var onPhotoAddClickListener: OnPhotoAddClickListener
    lateinit var onPhotoClickListener: OnPhotoClickListener
    lateinit var onPhotoDeleteClickListener: OnPhotoDeleteClickListener
    lateinit var onPhotoExchangedClickListener: OnPhotoExchangedClickListener
    lateinit var onTextWatcherListener: OnTextWatcherListener

    /**
     * Each setter below only assigns the property of the same name, so calling it or assigning the
     * property directly has the same effect, and a later call replaces the earlier listener.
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
     * Runs on every bind, including rebinds of recycled rows; the rating listener and grid
     * delegate are plain single assignments that replace the previous bind's ones, while the text
     * watcher has to be removed explicitly.
     */
    override fun convert(helper: BaseViewHolder, item: OrderGoodsBean.OrderGoodsItem) {
        GlideApp
                .with(helper.itemView.context)
                .load(item.img)
                .apply(RequestOptions().centerCrop())
                .into(helper.getView<View>(R.id.head) as RoundedImageView)

        // The count gets an X prefix, so a cnt of 3 is shown as X3.
        helper.setText(R.id.name, item.name)
              .setText(R.id.number, "X" + item.cnt)

        val ratingBar = helper.getView<MaterialRatingBar>(R.id.starBar)
        val editText = helper.getView<EditText>(R.id.edit)

        // The row index is read from the holder when the callback fires, not captured at bind
        // time, so it reflects the row's layout position at that moment.
        ratingBar.onRatingChangeListener =
                MaterialRatingBar.OnRatingChangeListener { _, rating -> onRatingChangeListener.onRatingChange(helper.layoutPosition, rating) }

        val nineLayoutId = helper.getView<BGASortableNinePhotoLayout>(R.id.nine_photo)

        nineLayoutId.setData(item.imgList)
        // The add tile stays visible only while fewer than four photos are loaded: 3 photos give 3
        // < 4 and keep it, 4 photos hide it.
        nineLayoutId.isPlusEnable = nineLayoutId.data.size < 4
        // The grid's maximum is that same limit, counted as the row's total number of photos.
        nineLayoutId.setMaxItemCount(4)

        nineLayoutId.setDelegate(object : BGASortableNinePhotoLayout.Delegate {
            override fun onClickAddNinePhotoItem(sortableNinePhotoLayout: BGASortableNinePhotoLayout?,
                                                 view: View?,
                                                 position: Int,
                                                 models: java.util.ArrayList<String>?) {
                // The listener receives the row and the add tile's index in the grid.
                onPhotoAddClickListener.onItemClick(helper.layoutPosition, position)
            }

            override fun onClickDeleteNinePhotoItem(sortableNinePhotoLayout: BGASortableNinePhotoLayout?,
                                                    view: View?,
                                                    position: Int,
                                                    model: String?,
                                                    models: java.util.ArrayList<String>?) {

                // childPosition is the index of the photo whose delete control was tapped in this
                // row's grid.
                onPhotoDeleteClickListener.onItemClick(helper.layoutPosition, position)
            }

            override fun onClickNinePhotoItem(sortableNinePhotoLayout: BGASortableNinePhotoLayout?,
                                              view: View?,
                                              position: Int,
                                              model: String?,
                                              models: java.util.ArrayList<String>?) {

                // A tap on an existing photo reports that photo's grid index, not its position in
                // any other list.
                onPhotoClickListener.onItemClick(helper.layoutPosition, position)
            }

            override fun onNinePhotoItemExchanged(sortableNinePhotoLayout: BGASortableNinePhotoLayout?,
                                                  fromPosition: Int,
                                                  toPosition: Int,
                                                  models: java.util.ArrayList<String>?) {

                // Both drag indices are passed on so the listener can apply the same move to this
                // row's image list.
                onPhotoExchangedClickListener.onItemClick(helper.layoutPosition, fromPosition, toPosition)
            }
        })

        (editText.getTag(R.id.edit) as? TextWatcher)?.let { editText.removeTextChangedListener(it) }
        // The new watcher is not attached yet, so loading the saved item.evaluate here is not
        // reported back to the listener as an edit.
        editText.setText(item.evaluate)
        val textWatcher = object : TextWatcher {
            override fun afterTextChanged(s: Editable) {
                // Reports the whole current text of this row's EditText after every change.
                onTextWatcherListener.onTextWatcher(helper.layoutPosition, s)
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }
        }
        // Keeping the watcher in the view's tag is what lets the next bind of this recycled
        // EditText find and remove it; without that, watchers would accumulate and one keystroke
        // would call the listener once per past bind.
        editText.setTag(R.id.edit, textWatcher)
        editText.addTextChangedListener(textWatcher)
    }

    /**
     * parentPosition is the row's layout position and childPosition the add tile's index within
     * that row's grid.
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
         * fromPosition and toPosition are grid indices before and after the drag.
         */
        fun onItemClick(parentPosition: Int, fromPosition: Int, toPosition: Int)
    }

    interface OnTextWatcherListener {
        /**
         * s is the live Editable of the EditText, not a snapshot of the text.
         */
        fun onTextWatcher(parentPosition: Int, s: Editable?)
    }

    interface OnRatingChangeListener {
        fun onRatingChange(parentPosition: Int, rating: Float)
    }
}
