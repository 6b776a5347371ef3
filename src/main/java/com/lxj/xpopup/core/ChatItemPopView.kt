/*
 * Attached popup that shows a grid of chat actions next to either a touch point or an anchor view.
 * onCreate fills the RecyclerView with the actions, and a click runs the action's callback and
 * then dismisses the popup. doAttach first picks a side, setting isShowUp and isShowLeft from
 * where the anchor sits on screen. It then shrinks the content's layout params to fit the free
 * space. Once layout has run, it sets the translation, and it finally shows and places the
 * matching arrow indicator. The translation math and the arrow both read the flags set earlier in
 * the same call, so that order must be kept.
 */
package com.lxj.xpopup.core

import android.content.Context
import android.graphics.Rect
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.lxj.xpopup.util.XPopupUtils
import com.netease.nim.uikit.R

class ChatItemPopView(context: Context, private val items: List<ChatItemAction>) : AttachPopupView(context) {
    /**
     * Built once from the same list passed to the popup; the span count below is also derived from
     * this list.
     */
    private val mAdapter = ChatItemActionAdapter(items)

    override fun getImplLayoutId(): Int {
        return R.layout.pop_chat_item_view
    }

    override fun onCreate() {
        super.onCreate()
        val recyclerView = findViewById<RecyclerView>(R.id.recyclerView)
        recyclerView.adapter = mAdapter
        (recyclerView.layoutManager as GridLayoutManager).spanCount = Math.min(items.size, 4)
        val dividerItemDecoration = DividerItemDecoration(context, DividerItemDecoration.VERTICAL)
        dividerItemDecoration.setDrawable(ContextCompat.getDrawable(context, R.drawable.action_divider)!!)
        // Same RecyclerView as above; the vertical divider is drawn between rows.
        findViewById<RecyclerView>(R.id.recyclerView).addItemDecoration(dividerItemDecoration)
        // The action's callback runs before the popup is dismissed.
        mAdapter.setOnItemClickListener { adapter, view, position ->
            val action = adapter.getItem(position) as ChatItemAction
            action.onClick.invoke()
            dismiss()
        }
    }

    override fun doAttach() {
        // Default only; both branches below overwrite it.
        isShowUp = true
        // overflow is taken as dp and converted to pixels here; it is then subtracted from the
        // free space in both branches.
        overflow = XPopupUtils.dp2px(context, overflow.toFloat())
        val rtl = XPopupUtils.isLayoutRtl(this)
        if (popupInfo.touchPoint != null) { //依附于指定touchPoint, 通常是长按或触摸点
            //1. get' popup' preferred height, decide to show above or below position
            val touchY = popupInfo.touchPoint.y
            // Show above if the content would pass maxY below the touch, or if the touch is in the
            // lower half of the window, e.g. y 1500 in a 2000 px window.
            isShowUp = (touchY + popupContentView.measuredHeight > maxY) || popupInfo.touchPoint.y > XPopupUtils.getWindowHeight(
                    context
            ) / 2
            //2. get'popup' preferred width, get x-offset if there is enough space
            isShowLeft = popupInfo.touchPoint.x < XPopupUtils.getWindowWidth(context) / 2
            //3. re-measure its maxHeight and maxWidth
            val params = popupContentView.layoutParams
            // Free height is from the status bar down to the touch when above, else from the touch
            // to the window bottom, e.g. y 600, status bar 60, overflow 24 gives 516.
            val maxHeight =
                if (isShowUpToTarget()) (popupInfo.touchPoint.y - XPopupUtils.getStatusBarHeight() - overflow).toInt() else (XPopupUtils.getWindowHeight(
                        context
                ) - popupInfo.touchPoint.y - overflow).toInt()
            // isShowLeft means the touch is in the left half, so the popup extends rightwards,
            // e.g. width 1080, x 300, overflow 24 gives 756.
            val maxWidth = ((if (isShowLeft) XPopupUtils.getWindowWidth(context) - popupInfo.touchPoint.x else popupInfo.touchPoint.x) - overflow).toInt()

            // Params are only ever shrunk to the free space, never enlarged.
            if (popupContentView.measuredHeight > maxHeight) {
                params.height = maxHeight
            }
            if (popupContentView.measuredWidth > maxWidth) {
                params.width = maxWidth
            }

            // Reassigning the params makes the view lay out again with the capped size.
            popupContentView.layoutParams = params

            // Posted so the translation uses the measured size after the new params have taken
            // effect.
            popupContentView.post {
                // 不用考虑什么对齐,就依照touch的x和y来分别作为popup的左边和底边即可。
                translationX = if (rtl) {
                    // In RTL the offset is the distance from the window's right edge to the
                    // popup's right edge, negated.
                    val dialogX = if (isShowLeft) XPopupUtils.getWindowWidth(context) - popupInfo.touchPoint.x - popupContentView.measuredWidth - defaultOffsetX else
                        XPopupUtils.getWindowWidth(context) - popupInfo.touchPoint.x + defaultOffsetX
                    -dialogX
                } else {
                    // LTR: the popup's left edge sits at the touch x, or its right edge does when
                    // it opens leftwards, e.g. x 300, width 200, offset 0 gives 300 or 100.
                    if (isShowLeft) popupInfo.touchPoint.x + defaultOffsetX else popupInfo.touchPoint.x - popupContentView.measuredWidth - defaultOffsetX
                }
                // Shifts by half the popup width so the touch x lies at the popup's centre, e.g. x
                // 300, width 200 gives left edge 200 in both LTR cases.
                if (popupInfo.isCenterHorizontal) {
                    if (isShowLeft) {
                        if (rtl)
                            translationX += popupContentView.measuredWidth / 2f
                        else
                            translationX -= popupContentView.measuredWidth / 2f
                    } else {
                        if (rtl)
                            translationX -= popupContentView.measuredWidth / 2f
                        else
                            translationX += popupContentView.measuredWidth / 2f
                    }
                }
                // Above puts the popup's bottom at touch y minus the offset; below puts its top at
                // touch y plus the offset.
                translationY = if (isShowUpToTarget()) popupInfo.touchPoint.y - popupContentView.measuredHeight - defaultOffsetY else popupInfo.touchPoint.y + defaultOffsetY
                popupContentView.translationX = translationX
                popupContentView.translationY = translationY
            }

        } else { //依附于指定view
            val viewRect = intArrayOf(0, 0)
            // Fills the array with the anchor's on-screen x and y.
            popupInfo.atView.getLocationOnScreen(viewRect)

            val rect = Rect(viewRect[0], viewRect[1], viewRect[0] + popupInfo.atView.measuredWidth, viewRect[1] + popupInfo.atView.measuredHeight)

            // An anchor centre in the left half makes the popup extend rightwards from the
            // anchor's left edge.
            val centerX = (rect.left + rect.right) / 2

            //1. judge the popup view show on left or right of centerX
            isShowLeft = centerX < XPopupUtils.getWindowWidth(context) / 2

            //2. judge the popup view show on top or bottom of targetView
            isShowUp = rect.top + popupContentView.measuredHeight >= maxY || (rect.top + rect.bottom) / 2 > XPopupUtils.getWindowHeight(
                    context
            ) / 3

            //3. re-measure its maxHeight and maxWidth
            val params = popupContentView.layoutParams
            // Unlike the touch case, isShowUp above uses the anchor centre passing one third of
            // the window height; free height is above the anchor or below it, less overflow.
            var maxHeight = if (isShowUpToTarget()) rect.top - XPopupUtils.getStatusBarHeight() else XPopupUtils.getWindowHeight(
                    context
            ) - rect.bottom
            maxHeight -= overflow
            // Rightward popups can use the width from the anchor's left edge to the window edge;
            // leftward ones use the width up to the anchor's right edge.
            val maxWidth = (if (isShowLeft) XPopupUtils.getWindowWidth(context) - rect.left else rect.right) - overflow

            if (popupContentView.measuredHeight > maxHeight) {
                params.height = maxHeight
            }
            if (popupContentView.measuredWidth > maxWidth) {
                params.width = maxWidth
            }
            popupContentView.layoutParams = params


            popupContentView.post {
                translationX = if (rtl) {
                    if (!isShowLeft)
                        -((XPopupUtils.getWindowWidth(context) - rect.right) + defaultOffsetX).toFloat()
                    else
                        -(XPopupUtils.getWindowWidth(context) - rect.left - popupContentView.measuredWidth - defaultOffsetX).toFloat()
                } else {
                    // Align the popup's left edge with the anchor's left edge, or its right edge
                    // with the anchor's right edge.
                    if (isShowLeft) //偏向于左边，我们就显示在右边
                        (rect.left + defaultOffsetX).toFloat()
                    else
                        (rect.right - popupContentView.measuredWidth - defaultOffsetX).toFloat()
                }
                // Centering moves by half the width difference, e.g. anchor left 100 and width 200
                // with popup width 300 gives left 50, so both centres are at 200.
                if (popupInfo.isCenterHorizontal) {
                    if (isShowLeft) {
                        if (rtl)
                            translationX -= (rect.width() - popupContentView.measuredWidth) / 2f
                        else {
                            translationX += (rect.width() - popupContentView.measuredWidth) / 2f
                            // Clamped so a popup wider than the anchor cannot start left of the
                            // screen.
                            if (translationX < 0)
                                translationX = 0f
                        }
                    } else {
                        if (rtl)
                            translationX += (rect.width() - popupContentView.measuredWidth) / 2f
                        else {
                            translationX -= (rect.width() - popupContentView.measuredWidth) / 2f
                            // Clamped so the popup's right edge stays inside the window.
                            if (translationX + popupContentView.measuredWidth > XPopupUtils.getWindowWidth(
                                            context
                                    )
                            ) { //超出右边界,右侧对齐
                                translationX = (XPopupUtils.getWindowWidth(context) - popupContentView.measuredWidth).toFloat()
                            }
                        }
                    }
                }
                // Above puts the popup's bottom at the anchor's top; below puts its top at the
                // anchor's bottom, each spaced by defaultOffsetY.
                translationY = if (isShowUpToTarget()) (rect.top - popupContentView.measuredHeight).toFloat() - defaultOffsetY else rect.bottom + defaultOffsetY.toFloat()

                popupContentView.translationX = translationX
                popupContentView.translationY = translationY
            }
        }

        //指示器横向偏移，默认居中
        if (isShowUpToTarget()) {
            // Above the anchor, the down arrow is shown and points at it.
            findViewById<ImageView>(R.id.iv_arrow_down).visibility = View.VISIBLE
            val indicatorIv = findViewById<ImageView>(R.id.iv_arrow_down)
            val lp = indicatorIv.layoutParams as LinearLayout.LayoutParams
            // If the popup is no wider than the anchor, the arrow is centred; otherwise it is
            // offset from the aligned side.
            if (popupContentView.measuredWidth <= popupInfo.atView.measuredWidth) {
                lp.gravity = Gravity.CENTER
            } else {
                val marginLayout = popupInfo.atView.measuredWidth - XPopupUtils.dp2px(
                        context,
                        24f
                )
                // Margin is half of the anchor width less 24dp, plus 40dp, e.g. at density 1 an
                // anchor of 100 gives 38 + 40 = 78.
                val margin = marginLayout / 2 + XPopupUtils.dp2px(context, 40f)
                // The margin is measured from the side the popup is aligned to, and the opposite
                // margin is cleared.
                if (isShowLeft) {
                    lp.gravity = Gravity.START
                    lp.marginStart = margin
                    lp.marginEnd = 0
                } else {
                    lp.gravity = Gravity.END
                    lp.marginEnd = margin
                    lp.marginStart = 0
                }
                indicatorIv.layoutParams = lp
            }
        } else {
            // Below the anchor, the up arrow is placed with the same rules as the down arrow.
            findViewById<ImageView>(R.id.iv_arrow_up).visibility = View.VISIBLE
            val indicatorIv = findViewById<ImageView>(R.id.iv_arrow_up)
            val lp = indicatorIv.layoutParams as LinearLayout.LayoutParams
            if (popupContentView.measuredWidth <= popupInfo.atView.measuredWidth) {
                lp.gravity = Gravity.CENTER
            } else {
                val marginLayout = popupInfo.atView.measuredWidth - XPopupUtils.dp2px(context, 24f)
                val margin = marginLayout / 2 + XPopupUtils.dp2px(context, 40f)
                if (isShowLeft) {
                    lp.gravity = Gravity.START
                    lp.marginStart = margin
                    lp.marginEnd = 0
                } else {
                    lp.gravity = Gravity.END
                    lp.marginEnd = margin
                    lp.marginStart = 0
                }
                indicatorIv.layoutParams = lp
            }
        }
    }

}
