// Stand-in for BGABaseAdapter (cn.bingoogolapple:bga-baseadapter), not served: a RecyclerView item click callback.
package cn.bingoogolapple.baseadapter;

import android.view.View;
import android.view.ViewGroup;

public interface BGAOnRVItemClickListener {
    void onRVItemClick(ViewGroup parent, View itemView, int position);
}
