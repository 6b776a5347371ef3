/*
 * Binds mute-duration options to rows showing the title, a check mark on checked items, and custom
 * text on the last row only. Tapping another row makes it the only checked item and reports it
 * through onChecked. Tapping the last row subscribes to onCustom, stores each emitted bean in that
 * slot and checks it. Selection lives only in the beans' checked flags.
 */
package com.netease.nim.uikit.business.team.adapter

import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.netease.nim.uikit.R
import com.netease.nim.uikit.business.team.model.MemberMuteBean
import io.reactivex.Observable

class TeamMemberMuteTimeAdapter(data: MutableList<MemberMuteBean>,val onChecked: (MemberMuteBean) -> Unit, val onCustom: () -> Observable<MemberMuteBean>
) :
    BaseQuickAdapter<MemberMuteBean, BaseViewHolder>(R.layout.item_team_member_mute,data) {

    override fun convert(helper: BaseViewHolder, item: MemberMuteBean) {
        helper.setText(R.id.tv_time,item.title)
            .setText(R.id.tv_time_right,item.custom)
        helper.getView<View>(R.id.iv_checked).visibility = if(item.checked) View.VISIBLE else View.INVISIBLE
        // INVISIBLE rather than GONE keeps the space of the hidden text.
        helper.getView<View>(R.id.tv_time_right).visibility = if(helper.layoutPosition!= itemCount-1) View.INVISIBLE else View.VISIBLE

        helper.itemView.setOnClickListener {
            // The last item asks for a custom duration and replaces itself with the result
            if(helper.layoutPosition==itemCount-1){
                onCustom().map {
                    data[helper.layoutPosition] = it
                    refreshChecked(helper.layoutPosition)
                }.subscribe()
            }else{
                refreshChecked(helper.layoutPosition)
                onChecked(item)
            }
        }
    }

    /**
     * Clears every flag first so only the item at position stays checked, then rebinds all rows.
     */
    private fun refreshChecked(position:Int){
        data.forEach {
            it.checked = false
        }
        data[position].checked = true
        notifyDataSetChanged()
    }
}
