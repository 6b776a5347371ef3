/*
 * Lists a team's notices and opens the notice editor for a tapped row. The team id and admin flag
 * arrive as ARouter extras, and without a team id the screen shows a toast and closes. The view
 * model loads notices for the team; the list is replaced on success, while failures go to
 * showError.
 */
package com.melvimex.community.views.activity

import android.widget.Toast
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.melvimex.base.view.activity.BaseActivity
import com.melvimex.comm.arouter.CommunityRouter
import com.melvimex.comm.entity.Notice
import com.melvimex.community.R
import com.melvimex.community.adapter.NoticeAdapter
import com.melvimex.community.di.communityKodeinModule
import com.melvimex.community.viewmodels.CommunityHotTopicViewModel
import org.kodein.di.Kodein
import org.kodein.di.generic.instance

@Route(path = CommunityRouter.ACTIVITY_NOTICE_LIST)
class NoticeListActivity : BaseActivity() {
    @Autowired
    @JvmField
    var tid: String? = null

    @Autowired
    @JvmField
    var admin: Boolean = false


    override val layoutId: Int
        get() = R.layout.activity_notice_list
    private val notices = arrayListOf<Notice>()
    private val mAdapter = NoticeAdapter(notices)
    override val kodein: Kodein = Kodein.lazy {
        extend(parentKodein)
        import(communityKodeinModule)
    }
    private val mViewModel: CommunityHotTopicViewModel by instance()
    override fun binds() {
        // Must run before the tid check, since tid and admin stay at their defaults until ARouter
        // fills them.
        ARouter.getInstance().inject(this)
        if (tid == null) {
            Toast.makeText(this, "错误的群组", Toast.LENGTH_SHORT).show()
            finish()
            return
        }
        findViewById<RecyclerView>(R.id.recyclerView).adapter = mAdapter
        // Passes every field of the tapped notice, plus the team id and admin flag, to the editor
        // as extras.
        mAdapter.setOnItemClickListener { adapter, view, position ->
            ARouter.getInstance().build("/community/notice/edit")
                .withString("id", (mAdapter.data[position] as Notice).id)
                .withString("tid", tid)
                .withString("dts", (mAdapter.data[position] as Notice).dts)
                .withString("dte", (mAdapter.data[position] as Notice).dte)
                .withString("nme", (mAdapter.data[position] as Notice).nme)
                .withString("cmt", (mAdapter.data[position] as Notice).cmt)
                .withBoolean("admin", admin)
                .navigation()
        }
        // tid is non-null after the early return above; each success replaces the whole list
        // instead of appending.
        mViewModel.noticeList(tid!!, {
            notices.clear()
            notices.addAll(it)
            mAdapter.notifyDataSetChanged()
        }, {
            showError(it)
        })
    }
}
