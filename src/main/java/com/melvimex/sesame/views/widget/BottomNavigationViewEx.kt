/*
 * Extends Material's BottomNavigationView with selection by position, plus label and icon tweaks
 * that the widget has no public setters for. The tweaks work on the item views found under its
 * first child and write private fields through reflection. Each call changes only the item views
 * that exist at that moment, so it has to run after the menu is inflated, and items added later
 * get none of it.
 */
package com.melvimex.sesame.views.widget

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import com.google.android.material.bottomnavigation.BottomNavigationItemView
import com.google.android.material.bottomnavigation.BottomNavigationMenuView
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.bottomnavigation.LabelVisibilityMode

/**
 * The main screen's bottom navigation: tabs selectable by position ([currentItem]), without the
 * label zoom ([enableAnimation]) or shifting ([enableShiftingMode]), with one label size and an
 * icon top margin for every item.
 */
class BottomNavigationViewEx @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    BottomNavigationView(context, attrs) {

    /** Selects the item at this position as a tap would (the item listener runs); out of range: ignored. */
    var currentItem: Int
        get() = (0 until menu.size()).firstOrNull { menu.getItem(it).itemId == selectedItemId } ?: -1
        set(value) {
            // E.g. with four items, 2 selects the third item's id and 4 is ignored; the getter
            // returns -1 when no item has the selected id.
            if (value in 0 until menu.size()) selectedItemId = menu.getItem(value).itemId
        }

    /**
     * Rebuilt from the current child views on every read.
     */
    private val items: List<BottomNavigationItemView>
        get() {
            // If child 0 is not the menu view, there are no items, and every method below then
            // changes nothing.
            val menuView = getChildAt(0) as? BottomNavigationMenuView ?: return emptyList()
            return (0 until menuView.childCount).mapNotNull { menuView.getChildAt(it) as? BottomNavigationItemView }
        }

    /** false: a selected label keeps the size of the others, so nothing zooms or moves. */
    fun enableAnimation(enable: Boolean) {
        // true returns at once; sizes and factors set by an earlier false call stay as they are.
        if (enable) return
        items.forEach { item ->
            val small = item.findViewById<TextView>(com.google.android.material.R.id.smallLabel)
            // The large label takes the small label's size in px, e.g. a 12 sp small label at a
            // scaled density of 3 makes both 36 px.
            item.findViewById<TextView>(com.google.android.material.R.id.largeLabel)
                .setTextSize(TypedValue.COMPLEX_UNIT_PX, small.textSize)
            keepLabelsStill(item)
        }
    }

    /** false: every item keeps its label and width whatever the item count. */
    fun enableShiftingMode(enable: Boolean) {
        // AUTO leaves it to the widget whether labels show; LABELED always shows them.
        labelVisibilityMode = if (enable) LabelVisibilityMode.LABEL_VISIBILITY_AUTO else LabelVisibilityMode.LABEL_VISIBILITY_LABELED
    }

    /** Label size in sp, the same selected or not. */
    fun setTextSize(sp: Float) {
        items.forEach { item ->
            item.findViewById<TextView>(com.google.android.material.R.id.smallLabel).setTextSize(TypedValue.COMPLEX_UNIT_SP, sp)
            item.findViewById<TextView>(com.google.android.material.R.id.largeLabel).setTextSize(TypedValue.COMPLEX_UNIT_SP, sp)
            keepLabelsStill(item)
        }
    }

    /** Top margin of every icon in px, kept when an item is checked. */
    fun setIconsMarginTop(marginTop: Int) {
        // Writes both the private defaultMargin field and the current layout params: the field
        // covers the item view's own later margin updates, and the params apply the margin now.
        items.forEach { item ->
            setItemField(item, "defaultMargin", marginTop)
            // The cast assumes the icon sits in a FrameLayout; any other parent throws
            // ClassCastException.
            val icon = item.findViewById<View>(com.google.android.material.R.id.icon)
            (icon.layoutParams as FrameLayout.LayoutParams).topMargin = marginTop
            // Editing the params in place does not trigger a layout by itself, so one is
            // requested.
            icon.requestLayout()
        }
    }

    /** The item view scales and shifts its labels by factors computed from their sizes at creation. */
    private fun keepLabelsStill(item: BottomNavigationItemView) {
        // A zero shift and factors of 1 mean a checked item's labels move 0 px and scale by 1.
        setItemField(item, "shiftAmount", 0f)
        setItemField(item, "scaleUpFactor", 1f)
        setItemField(item, "scaleDownFactor", 1f)
    }

    private fun setItemField(item: BottomNavigationItemView, name: String, value: Any) {
        // getDeclaredField sees only fields declared on BottomNavigationItemView itself, and
        // throws NoSuchFieldException when none has this name.
        BottomNavigationItemView::class.java.getDeclaredField(name).apply {
            // Needed to write a private field; the boxed value is unboxed to the field's type,
            // e.g. 0f to float.
            isAccessible = true
            set(item, value)
        }
    }
}
