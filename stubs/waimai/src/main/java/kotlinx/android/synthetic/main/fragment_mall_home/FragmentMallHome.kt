// Stand-in for the Kotlin Android Extensions synthetic views of layout fragment_mall_home (the
// plugin is gone from Kotlin 2): each property looks its view up in the fragment's view.
package kotlinx.android.synthetic.main.fragment_mall_home

import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.fragment.app.Fragment

import com.dorronor.mall.widget.SuperNestedScrollView
import com.dorronor.waimai.R
import com.scwang.smartrefresh.layout.SmartRefreshLayout

/**
 * Each access runs a fresh findViewById with no cache, and requireView() throws
 * IllegalStateException when the fragment has no view, whereas the plugin's cached lookup through
 * getView() gives null then.
 */
val Fragment.fmContent: FrameLayout get() = requireView().findViewById(R.id.fmContent)
val Fragment.fl_title: FrameLayout get() = requireView().findViewById(R.id.fl_title)
val Fragment.ivBack: ImageView get() = requireView().findViewById(R.id.ivBack)
val Fragment.tvPageTitle: TextView get() = requireView().findViewById(R.id.tvPageTitle)
val Fragment.rlSearchBox: RelativeLayout get() = requireView().findViewById(R.id.rlSearchBox)
val Fragment.tvTitle: TextView get() = requireView().findViewById(R.id.tvTitle)
val Fragment.ivShare: ImageView get() = requireView().findViewById(R.id.ivShare)
val Fragment.srlMain: SmartRefreshLayout get() = requireView().findViewById(R.id.srlMain)
val Fragment.nsvMain: SuperNestedScrollView get() = requireView().findViewById(R.id.nsvMain)
val Fragment.llModule: LinearLayout get() = requireView().findViewById(R.id.llModule)
val Fragment.lyBarrage: LinearLayout get() = requireView().findViewById(R.id.lyBarrage)
val Fragment.ivLogo: ImageView get() = requireView().findViewById(R.id.ivLogo)
val Fragment.tvBarrage: TextView get() = requireView().findViewById(R.id.tvBarrage)
val Fragment.iv_phone: ImageView get() = requireView().findViewById(R.id.iv_phone)
