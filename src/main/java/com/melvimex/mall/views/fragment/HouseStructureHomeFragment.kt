/*
 * Lets the user choose a house structure from a list and returns it to the hosting activity as its
 * result. binds reads the optional "structure" and "doubleCheck" arguments and wires up the
 * adapter. It then requests an SDK token, and only once that token is stored does it load the
 * structures under parentStructureID into mStructures. When doubleCheck is set, the first tap
 * moves one level down instead of returning.
 */
package com.melvimex.mall.views.fragment

import android.app.Activity
import android.content.Intent
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.melvimex.base.ext.reactivex.clicksThrottleFirst
import com.melvimex.base.view.fragment.BaseFragment
import com.melvimex.base.view.widget.BottomItemDecoration
import com.melvimex.comm.repository.UserInfoRepository
import com.melvimex.mall.R
import com.melvimex.mall.adapter.HouseStructureAdapter
import com.melvimex.mall.di.mallKodeinModule
import com.melvimex.mall.entity.HouseStructure
import com.melvimex.mall.viewmodels.ShopModelViewModel
import com.tencent.mmkv.MMKV
import com.uber.autodispose.AutoDispose
import org.kodein.di.Kodein
import org.kodein.di.generic.instance

class HouseStructureHomeFragment : BaseFragment() {
    override val kodein by Kodein.lazy {
        extend(parentKodein)
        import(mallKodeinModule)
    }
    override val layoutId: Int = R.layout.activity_village_list

    /**
     * This is set only by a drill-down tap, and it is returned as "parentStructure" only when it
     * is non-null.
     */
    private var parentStructure: HouseStructure? = null
    /**
     * Stays 0 when no "structure" argument is given.
     */
    private var parentStructureID = 0
    val mViewModel: ShopModelViewModel by instance()
    private val mStructures = ArrayList<HouseStructure>()
    /**
     * The adapter holds the same list object, so refilling mStructures and then calling
     * notifyDataSetChanged is enough to redraw the list.
     */
    private val mAdapter = HouseStructureAdapter(mStructures)
    override fun binds() {
        val parentStructure1 = arguments?.getParcelable<HouseStructure>("structure")
        // This is a local captured by the click lambda; setting it to false means at most one
        // drill-down happens.
        var doubleCheck = arguments?.getBoolean("doubleCheck", false) ?: false
        if (parentStructure1 != null) {
            parentStructureID = parentStructure1.structureID
            view!!.findViewById<TextView>(R.id.tv_title).text = parentStructure1.structureName
        }


        view!!.findViewById<RecyclerView>(R.id.recyclerView).adapter = mAdapter
        view!!.findViewById<RecyclerView>(R.id.recyclerView).addItemDecoration(BottomItemDecoration(1))
        mAdapter.setOnItemClickListener { adapter, view, position ->
            val structure = adapter.data[position] as HouseStructure
            // For example, with doubleCheck true, tapping structure 5 reloads the children of 5,
            // and the next tap returns that child together with 5 as its parent.
            if (doubleCheck) {
                doubleCheck = false
                parentStructureID = structure.structureID
                parentStructure = structure
                getHouseStructures()
            } else {
                val intent = Intent()
                intent.putExtra("structure", structure)
                if (parentStructure != null) {
                    intent.putExtra("parentStructure", parentStructure)
                }
                activity?.setResult(Activity.RESULT_OK, intent);
                activity?.finish()
            }
        }

        view!!.findViewById<ImageView>(R.id.back).clicksThrottleFirst().`as`(AutoDispose.autoDisposable(this.scopeProvider)).subscribe {
            activity?.finish()
        }
        getLockToken()
    }

    private fun getLockToken() {
        // The token is saved as the authorization before getHouseStructures runs, so the structure
        // request always comes after it.
        mViewModel.GetSDKToken({
            UserInfoRepository.getInstance(MMKV.defaultMMKV()).setAuthorization(it)
            getHouseStructures()
        }, {
            showError(it)
        })
    }

    private fun getHouseStructures() {
        loadingPopup.show()
        // On success the list is replaced rather than appended to. On failure the old list stays
        // and the error is shown. Both paths dismiss the popup.
        mViewModel.GetHouseStructure("http://203.0.113.10", 21664, "T0001", parentStructureID, {
            loadingPopup.dismiss()
            mStructures.clear()
            mStructures.addAll(it)
            mAdapter.notifyDataSetChanged()
        }, {
            loadingPopup.dismiss()
            showError(it)
        })
    }
}
