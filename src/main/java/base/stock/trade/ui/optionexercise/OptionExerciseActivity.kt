/*
 * Sets up the option exercise screen as a tab strip over a ViewPager2. Two preference flags decide
 * which tabs exist: "Expire" for not exercising and "Exercise" for early exercise. Each enabled
 * key becomes an OptionExerciseFragment that gets the key as its "type" argument. Page positions,
 * tab titles and tab click tracking are all read from the same ordered map, so a given position
 * refers to the same key everywhere. When both flags are off, there are no pages.
 */
package base.stock.trade.ui.optionexercise

import android.os.Bundle

import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2

import base.stock.tools.ResourceUtil
import base.stock.trade.ui.R
import base.stock.trade.utils.Prefs
import base.stock.widget.PagerSlidingTabStrip
import base.stock.widget.TabViewPagerImpl2

import com.quaroza.kernel.utils.TrackUtils
import com.quaroza.stock.ui.BaseStockActivity

/**
 * 期权行权
 */
class OptionExerciseActivity : BaseStockActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setTitle(ResourceUtil.getString(R.string.mobile_comm_common_option_exercise))
        setBackEnabled(true)
        setActionBarBackgroundColor(ResourceUtil.getColorFromTheme(this, R.attr.colorA1))
        setContentView(R.layout.activity_option_exercise)

        // LinkedHashMap keeps insertion order, so "Expire" comes before "Exercise" when both are
        // present, and the map's indices match fragmentList.
        val map = LinkedHashMap<String, String>()
        if (Prefs.isDisplayOptionLapse()) {
            map["Expire"] = ResourceUtil.getString(R.string.mobile_comm_common_do_not_exercise)
        }
        if (Prefs.isDisplayEarlyExercise()) {
            map["Exercise"] = ResourceUtil.getString(R.string.mobile_comm_common_early_exercise)
        }
        val fragmentList = ArrayList<OptionExerciseFragment>()
        // All fragments are built up front, one for each key, in map order.
        map.keys.forEach { key ->
            OptionExerciseFragment().apply {
                arguments = Bundle().also {
                    it.putString("type", key)
                }
            }.let {
                fragmentList.add(it)
            }
        }

        val vp2 = findViewById<ViewPager2>(R.id.vp)
        vp2.adapter = object : FragmentStateAdapter(this) {
            override fun getItemCount(): Int {
                return fragmentList.size
            }

            // Hands out the fragments built above, so each position always gets the same instance.
            override fun createFragment(position: Int): OptionExerciseFragment {
                return fragmentList[position]
            }
        }
        val pst = findViewById<PagerSlidingTabStrip>(R.id.vp_tab)
        pst.setViewPager(object : TabViewPagerImpl2(vp2) {
            override fun getPageTitle(position: Int): CharSequence {
                // A position with no matching key gets an empty title.
                return map.values.toList().getOrElse(position) { "" }
            }
        })
        // The "Expire" tab is reported as not exercising and any other tab as early exercise.
        pst.setOnTabClickListener { i ->
            TrackUtils.onActionClick("期权行权",
                if (map.keys.toList().getOrNull(i) == "Expire") "option_do_not_exercise" else "option_early_exercise")
        }
    }

}
