/*
 * Redraws a RecyclerView's rows when onUpdateList is called, but only if its adapter is an
 * RvNearbyAdapter; a null view or any other adapter is left alone.
 */
package com.dorronor.waimai.home.fragment

import androidx.recyclerview.widget.RecyclerView
import com.dorronor.mall.adapter.RvNearbyAdapter

class RecyclerViewUpdateListener(private val recyclerView: RecyclerView?) : UpdateListListener {

    override fun onUpdateList() {
        if (recyclerView?.adapter is RvNearbyAdapter)
            (recyclerView.adapter as RvNearbyAdapter).notifyDataSetChanged()
    }

}
