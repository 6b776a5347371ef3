/*
 * Shows a paged list of red packet records for one year and one of two record kinds, with that
 * year's total money and packet count above the list. The activity keeps year, tpe and page as
 * shared query state. The tab group, the year picker and pull-to-refresh all reset page to 1 and
 * end up in getList(1), while load-more increments page and calls getList(2). getList either
 * replaces or appends the adapter's rows and, on failure, undoes a load-more page increment. The
 * adapter's type has to be kept in step with tpe because it decides which amount each row shows.
 */
package com.netease.nim.uikit.proxy.redpacket.activity

import android.graphics.Color
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.alibaba.android.arouter.facade.annotation.Route
import com.bigkoo.pickerview.builder.TimePickerBuilder
import com.bigkoo.pickerview.listener.OnTimeSelectListener
import com.bigkoo.pickerview.view.TimePickerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.melvimex.base.view.activity.BaseActivity
import com.melvimex.comm.arouter.RPRouter
import com.netease.nim.uikit.R
import com.netease.nim.uikit.proxy.redpacket.di.redpacketKodeinModule
import com.netease.nim.uikit.proxy.redpacket.entity.RedPacketRecord
import com.netease.nim.uikit.proxy.redpacket.viewmodels.RedPacketViewModel
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener
import kotlinx.android.synthetic.main.activity_red_packet_record.*
import java.math.BigDecimal
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import org.kodein.di.Kodein
import org.kodein.di.generic.instance

@Route(path = RPRouter.ACTIVITY_RP_RECORD)
class RpRecordActivity : BaseActivity() {

    override fun binds() {
        setAppTitle("红包记录")
        val format = SimpleDateFormat("yyyy")
        val date = Date()
        // Replaces the field default with the current calendar year before the first fetch at the
        // end of binds.
        year = format.format(date).toInt()
        selectTab.check(R.id.tab1)
        // tpe and the adapter type change together, then page resets; autoRefresh fires onRefresh,
        // which reloads from page 1.
        selectTab.setOnCheckedChangeListener { radioGroup, id ->
            when (id) {
                R.id.tab1 -> {
                    tpe = 1
                    redPacketAdapter.setType(1)
                }
                R.id.tab2 -> {
                    tpe = 2
                    redPacketAdapter.setType(2)
                }
            }
            page = 1
            refreshLayout.autoRefresh()
        }

        refreshLayout.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                page = 1
                getList(1)
            }

            override fun onLoadMore(refreshLayout: RefreshLayout) {
                // Page is bumped before the request; the error callback decrements it again, so a
                // failed load-more retries the same page next time.
                page++
                getList(2)
            }

        })

        recyclerView.layoutManager = LinearLayoutManager(this)
        redPacketAdapter = RedPacketAdapter()
        recyclerView.adapter = redPacketAdapter

        selectYear.setOnClickListener {
            createTime()
        }
        selectYear.text = year.toString()


        // The first load calls getList directly in replace mode rather than going through
        // autoRefresh.
        getList(1)

    }

    override val layoutId = R.layout.activity_red_packet_record

    var year = 2020

    var tpe = 1
    var page = 1
    lateinit var redPacketAdapter: RedPacketAdapter
    override val kodein = Kodein.lazy {
        extend(parentKodein)
        import(redpacketKodeinModule)
    }
    private val mRepoViewModel: RedPacketViewModel by instance()

    /**
     * i picks the mode: 1 replaces the list and ends the refresh, and any other value appends and
     * ends load-more.
     */
    private fun getList(i: Int) {
        mRepoViewModel.fetchRpRecord(year, tpe, page, {
            // The total is converted to BigDecimal and rounded half up to two decimals, so 12.5 is
            // shown as 12.50.
            money.text = "${BigDecimal(it.money).setScale(2, BigDecimal.ROUND_HALF_UP)}"
            number.text = "红包${it.amount}个"
            val list = it.list
            when (i) {
                1 -> {
                    redPacketAdapter.setNewData(list)
                    refreshLayout.finishRefresh()
                }
                else -> {
                    redPacketAdapter.addData(list)
                    // A page with fewer than 10 items counts as the last one. A page of exactly 10
                    // keeps load-more enabled, so one more request that may come back empty can
                    // follow.
                    if (list.size < 10) {
                        refreshLayout.finishLoadMoreWithNoMoreData()
                    } else {
                        refreshLayout.finishLoadMore()
                    }
                }
            }
        }, {
            if (i != 1) page--
            refreshLayout.finishRefresh()
            refreshLayout.finishLoadMore()
            showError(it)
        })
    }


    var pvTime: TimePickerView? = null

    /**
     * 时间选择器
     */
    private fun createTime() {
        // The picker is built on first use and then reused, so its range is fixed at the time it
        // is first opened.
        if (pvTime == null) {
            //控制时间范围
            val calendar = Calendar.getInstance()
            // The selectable range runs from 60 months before now up to now, and only the year
            // wheel is enabled.
            calendar.add(Calendar.MONTH, -60)

            val nowCalendar = Calendar.getInstance()

            val timeSelectListener: OnTimeSelectListener =
                    object : OnTimeSelectListener {
                        override fun onTimeSelect(date: Date, v: View?) {
                            val format = SimpleDateFormat("yyyy")
                            // Only the year of the picked date is kept; the reload then goes
                            // through onRefresh from page 1.
                            year = format.format(date).toInt()
                            selectYear.text = year.toString()
                            page = 1
                            refreshLayout.autoRefresh()
                        }
                    }
            pvTime = TimePickerBuilder(this, timeSelectListener)
                    .setType(booleanArrayOf(true, false, false, false, false, false))
                    .setCancelText("取消")
                    .setSubmitText("确定")
                    .setTitleSize(20)
                    .setTitleText("")
                    .setOutSideCancelable(false)
                    .isCyclic(false)
                    .setTitleColor(Color.BLACK)
                    .setSubmitColor(Color.BLUE)
                    .setCancelColor(Color.BLUE)
                    .setTitleBgColor(Color.WHITE)
                    .setBgColor(Color.WHITE)
                    .setDate(nowCalendar)
                    .setRangDate(calendar, nowCalendar)
                    .setLabel("年", "月", "日", "时", "分", "秒")
                    .isCenterLabel(false)
                    .isDialog(false)
                    .build()
        }
        pvTime?.show()
    }

    /**
     * Rows of type 1 show item.money and hide the count. Other types show fee and claimed/total,
     * so cnt 5 with left 2 displays "3/5 个".
     */
    class RedPacketAdapter :
            BaseQuickAdapter<RedPacketRecord.RedPacketItemBean, BaseViewHolder>
            (R.layout.red_packet_adapter_item) {

        private var type = 1

        fun setType(t: Int) {
            type = t
        }

        override fun convert(helper: BaseViewHolder, item: RedPacketRecord.RedPacketItemBean) {
            // tpe 0 is labelled as an ordinary packet, and every other value is labelled as a
            // lucky-draw packet.
            helper.setText(R.id.name, if (item.tpe == 0) "普通红包" else "拼手气红包")
                    .setText(R.id.time, item.dte)
                    .setText(R.id.price, if (type == 1) "${item.money}元" else "${item.fee}元")
                    .setVisible(R.id.number, if (type == 1) false else true)
                    .setText(R.id.number, "${item.cnt - item.left}/${item.cnt} 个")
        }
    }

}
