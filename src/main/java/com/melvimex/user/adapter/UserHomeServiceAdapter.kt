/*
 * Pages service entries into rows that each show an icon and a title string resource. Binding sets
 * a click listener on the row, which resolves the title to text and pushes it into a shared
 * PublishSubject. Callers subscribe through getItemClickEvent to receive those strings. The diff
 * callback treats two entries as the same item when their title resource ids match.
 */
package com.melvimex.user.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.paging.PagedListAdapter
import androidx.recyclerview.widget.DiffUtil

import com.melvimex.base.adapter.AutoDisposeViewHolder
import com.melvimex.user.R
import com.melvimex.user.entity.ServiceBean

import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject

class UserHomeServiceAdapter : PagedListAdapter<ServiceBean, UserHomeServiceAdapter.UserHomeServiceViewHolder>(diffCallback) {
    /**
     * A PublishSubject replays nothing, so subscribers only see clicks made after they subscribe.
     */
    private val parentSubject = PublishSubject.create<String>()

    override fun onBindViewHolder(holder: UserHomeServiceViewHolder, position: Int) {
        val item = getItem(position)!!
        holder.binds(item, position, parentSubject)
        // The listener is replaced on every bind so it captures the item now at this position, not
        // the one a recycled holder showed before.
        holder.view.setOnClickListener { parentSubject.onNext(it.context.getString(item.title)) }
    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): UserHomeServiceViewHolder {
        return UserHomeServiceViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.item_user_home_service, parent, false)
        )
    }

    /**
     * Exposed as Observable so callers can subscribe but cannot emit.
     */
    fun getItemClickEvent(): Observable<String> = parentSubject

    class UserHomeServiceViewHolder(val view: View) : AutoDisposeViewHolder(view) {
        val ivMark = view.findViewById<ImageView>(R.id.iv_mark)
        val tvMark = view.findViewById<TextView>(R.id.tv_mark_name)

        fun binds(data: ServiceBean, position: Int, observable: Observable<String>) {
            ivMark.setImageResource(data.markIcon)
            tvMark.text = view.context.getString(data.title)
        }
    }

    companion object {
        //DiffTool，将页面上显示的item和数据集里的item进行比对，如果不一样则刷新对应的view
        private val diffCallback = object : DiffUtil.ItemCallback<ServiceBean>() {
            override fun areItemsTheSame(oldItem: ServiceBean, newItem: ServiceBean): Boolean {
                // Identity is the title resource id, so two entries sharing a title count as one
                // item moving or changing.
                return oldItem.title == newItem.title
            }

            override fun areContentsTheSame(oldItem: ServiceBean, newItem: ServiceBean): Boolean {
                // Uses ==, so redraws depend on ServiceBean's equals.
                return oldItem == newItem
            }
        }
    }
}
