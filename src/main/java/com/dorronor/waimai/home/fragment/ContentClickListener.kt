/*
 * Routes a click to the advlink of the first content entry.
 */
package com.dorronor.waimai.home.fragment

import android.view.View
import com.dorronor.common.utils.JHRoute
import com.dorronor.waimai.model.HomeHongbaoBean

class ContentClickListener(private val content: List<*>) : View.OnClickListener {
    override fun onClick(view: View) {
        // The list must be non-empty and its first element a HomeHongbaoBean.ContentBean, or the
        // click throws.
        JHRoute.route((content[0] as HomeHongbaoBean.ContentBean).advlink)
    }
}
