/*
 * Shows function entries as rows with an icon, title and intro, and handles taps on them.
 * onCreateViewHolder inflates a row layout and ViewHolder looks up its views once.
 * onBindViewHolder then fills those views from the entry at the position and sets a click handler.
 * A logged-out tap opens the login screen. A logged-in tap dials the entry's phone if it has one;
 * otherwise it starts DiancanTipActivity for the order_reminder type, or routes the entry's link.
 */
package com.dorronor.waimai.mine.adapter

import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.dorronor.common.utils.Auth
import com.dorronor.common.utils.JHRoute
import com.dorronor.common.utils.Utils
import com.dorronor.waimai.R
import com.dorronor.waimai.activity.DiancanTipActivity
import com.dorronor.waimai.model.MineFunctionBean

class RvNewMineFunctionAdapter(
    val context: Context,
    val data: List<MineFunctionBean.Functions>
) : RecyclerView.Adapter<RvNewMineFunctionAdapter.ViewHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        ViewHolder(LayoutInflater.from(context).inflate(R.layout.rv_item_mine_function, parent, false))

    override fun getItemCount(): Int = data.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // Glide loads the photo into the icon view as a bitmap, off the main thread.
        Glide.with(context).asBitmap().load(data[position].photo).into(holder.ivIcon)
        holder.tvTitle.text = data[position].title
        holder.tvSubTitle.text = data[position].intro
        // Login is checked on each tap, not at bind time, so logging in later changes what the
        // same row does.
        holder.rlItem.setOnClickListener {
            // Items with a phone number dial it; others open their link or the reminder screen
            if (Auth.hasLogin() && data[position].phone != null) {
                Utils.platformPhone(context, data[position].phone)
            } else if (Auth.hasLogin()) {
                // Kotlin's == compares string content, so a null type or any other type falls
                // through to routing the link.
                if (data[position].type == "order_reminder") {
                    val intent = Intent(context, DiancanTipActivity::class.java)
                    context.startActivity(intent)
                } else {
                    JHRoute.route(data[position].link)
                }
            } else {
                context.startActivity(Utils.getLoginIntent(context))
            }
        }
    }

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val rlItem: RelativeLayout = view.findViewById(R.id.rlItem)
        val ivIcon: ImageView = view.findViewById(R.id.ivIcon)
        val tvTitle: TextView = view.findViewById(com.evrerel.communityclient.R.id.tvTitle)
        val tvSubTitle: TextView = view.findViewById(R.id.tvSubTitle)
    }
}
