/*
 * Holds one chart indicator's settings: its type, a sort weight, comma-separated parameters,
 * deleted and main flags and, for MA and EMA, comma-separated check flags. The instance methods
 * turn a record into one ChartIndicatrix per sub name, matching parameters and check flags to
 * names by position. The companion reads the stored records through getAll, filters and sorts them
 * by weight, and finds one by type, with fixed sentinels for NONE, NONE_MAIN and VWAP.
 * setCheckStatus and initIndex write records back through save, which also calls Calculator's
 * updateCheckableIndexCode. Only five fields cross a Parcel.
 */
package com.quaroza.quotechart

import android.os.Parcel
import android.os.Parcelable
import base.stock.tools.ResourceUtil
import base.stock.tools.StringUtil
import base.stock.tools.io.MMKVModel
import base.stock.tools.parseInt
import com.garvidex.IndexType
import com.garvidex.interfaces.IChartIndex
import com.garvidex.type.Calculator
import com.quaroza.kernel.data.config.ChartIndicatrix
import com.quaroza.service.quote.R
import java.util.Arrays
import java.util.Collections

open class ChartIndex() : MMKVModel(), Parcelable, IChartIndex {

    override var indexType: IndexType = IndexType.NONE

    override var weight: Int = 0

    /**
     * Comma-separated integers read by StringUtil.getIntsByString; the part at position i goes
     * with sub name i in the ChartIndicatrix conversions.
     */
    override var param: String = ""

    override var isDeleted: Boolean = false

    override var isMain: Boolean = false

    /**
     * Comma-separated flags where "1" means checked; getCheckStatus reads them only for MA and EMA
     * records, and a missing position counts as checked in the conversions.
     */
    var checkStatus: String? = null

    /**
     * Set here only by initIndex; when null, both conversion methods return an empty list.
     */
    var subNames: String? = null
        private set

    /**
     * Group id taken from groupRules by initIndex, or 0 when the type has no rule, which is the
     * same value as MAIN_INDEX_GROUP_TREND.
     */
    var unSelectedGroup: Int = 0

    @Suppress("MemberVisibilityCanPrivate")
    var unSelectedWeight: Int = 0

    /**
     * The only test existedSubChartIndexsMinHour applies when picking records.
     */
    override val isTimeIndex: Boolean
        get() = (indexType == IndexType.MACD
                || indexType == IndexType.KDJ
                || indexType == IndexType.RSI
                || indexType == IndexType.VOL)

    override val showedParams: String
        get() {
            // For KDJ, SKDJ and RSI the text is cut at the position StringUtil.lastNIndexOf gives
            // for ',' and 3; a result of -1 shows the whole param.
            if (indexType == IndexType.KDJ || indexType == IndexType.SKDJ || indexType == IndexType.RSI) {
                val index = StringUtil.lastNIndexOf(param, ',', 3)
                return if (index == -1) param else param.substring(0, index)
            }
            return param
        }

    val isCheckableIndex get() = indexType == IndexType.MA || indexType == IndexType.EMA

    private interface Initiator {
        fun init(existed: Boolean)
    }

    /**
     * Builds one entry per sub name, marking it selected when mainChartIndex equals this type's
     * name. Example: subNames "A,B", param "5", checkStatus "0" gives A unchecked with "5", and B
     * checked by default with the fallback "0".
     */
    fun toMainChartIndicatrix(mainChartIndex: String): ArrayList<ChartIndicatrix> {
        val list = ArrayList<ChartIndicatrix>()
        val params = subNames?.split(",")
        if (params != null) {
            params.forEachIndexed { i, s ->
                list.add(
                        ChartIndicatrix(
                                indexType.name,
                                mainChartIndex == indexType.name,
                                !isDeleted,
                                s,
                                true,
                                checkStatus?.split(",")?.getOrElse(i) { "1" } == "1",
                                param.split(",").getOrElse(i) { "0" }.parseInt()
                        )
                )
            }
        }
        return list
    }

    /**
     * Same per-name expansion as toMainChartIndicatrix, except that the selected flag comes from
     * the caller.
     */
    fun toChartIndicatrix(isChecked: Boolean): ArrayList<ChartIndicatrix> {
        val list = ArrayList<ChartIndicatrix>()
        val params= subNames?.split(",")
        if (params != null) {
            params.forEachIndexed { i, s ->
                list.add(
                ChartIndicatrix(
                    indexType.name,
                    isChecked,
                   !isDeleted,
                    s,
                    true,
                    checkStatus?.split(",")?.getOrElse(i) { "1" } == "1",
                    param.split(",").getOrElse(i) { "0" }.parseInt()
                )
            )
            }

        }
        return list
    }

    /**
     * Looks up the stored record for the given type rather than reading this instance, and returns
     * null unless that record is MA or EMA.
     */
    override fun getCheckStatus2(type: IndexType): IntArray? {
        val chartIndex = getChartIndex(type)
        return if (chartIndex.indexType != IndexType.MA
                && chartIndex.indexType != IndexType.EMA) {
            null
        }else StringUtil.getIntsByString(chartIndex.checkStatus, ",")
    }

    // util:

    class UnSelectedComparator : Comparator<ChartIndex> {

        /**
         * Sorts by group*10 + weight, so group 2 weight 3 (23) comes before group 3 weight 0 (30);
         * groups stay apart only while unSelectedWeight stays within 0..9.
         */
        override fun compare(left: ChartIndex, right: ChartIndex): Int {
            return Integer.compare(
                    left.unSelectedGroup * 10 + left.unSelectedWeight,
                    right.unSelectedGroup * 10 + right.unSelectedWeight
            )
        }

        // Never reports equality with another comparator
        override fun equals(other: Any?): Boolean {
            return false
        }
    }

    /**
     * Orders records by ascending weight; every list getter in the companion sorts with it.
     */
    class Compartor : Comparator<ChartIndex> {
        override fun compare(lhs: ChartIndex, rhs: ChartIndex): Int {
            return Integer.compare(lhs.weight, rhs.weight)
        }

        /**
         * Plain int comparison, matching the ordering used on records.
         */
        fun compare(lhs: Int, rhs: Int): Int {
            return Integer.compare(lhs, rhs)
        }

        // Never reports equality with another comparator
        override fun equals(other: Any?): Boolean {
            return false
        }
    }

    override fun save() {
        // Storage is written first, and then Calculator is told which type changed, so its update
        // runs after the new record is stored.
        super.save()
        Calculator.getInstance().updateCheckableIndexCode(this.indexType)
    }

    // parcelable
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // The write order must match the Parcel constructor exactly; checkStatus, subNames and the
        // unSelected fields are not written, so a copy read back holds their defaults.
        dest.writeInt(this.indexType.ordinal)
        dest.writeInt(this.weight)
        dest.writeString(this.param)
        dest.writeByte(if (this.isDeleted) 1.toByte() else 0.toByte())
        dest.writeByte(if (this.isMain) 1.toByte() else 0.toByte())
    }

    protected constructor(`in`: Parcel) : this() {
        val tmpIndexType = `in`.readInt()
        // A stored -1 becomes NONE, and any other value indexes IndexType.values(), so both sides
        // need the same enum order.
        this.indexType = if (tmpIndexType == -1) IndexType.NONE else IndexType.values()[tmpIndexType]
        this.weight = `in`.readInt()
        this.param = `in`.readString().toString()
        this.isDeleted = `in`.readByte().toInt() != 0
        this.isMain = `in`.readByte().toInt() != 0
    }

    // static:

    companion object {
        /**
         * Group ids 0 and 1 are main-chart groups and 2 to 8 are sub-chart groups; they are the
         * keys of groupNames and the values of groupRules.
         */
        const val MAIN_INDEX_GROUP_TREND = 0
        const val MAIN_INDEX_GROUP_PRESSURE = 1

        const val SUB_INDEX_GROUP_TREND = 2
        const val SUB_INDEX_GROUP_OBOS = 3
        const val SUB_INDEX_GROUP_EMOTION = 4
        const val SUB_INDEX_GROUP_VOLUME = 5
        const val SUB_INDEX_GROUP_PRESSURE = 6
        const val SUB_INDEX_GROUP_SWING = 7
        const val SUB_INDEX_GROUP_COUNTER_TREND = 8

        /**
         * Maps a group id to a string resource; getIndexGroupName throws on an id that has no
         * entry here.
         */
        private val groupNames = HashMap<Int, Int>()
        /**
         * Maps an indicator type to its group for initIndex; a type absent here gets group 0.
         */
        private val groupRules = HashMap<IndexType, Int>()

        init {
            groupNames[SUB_INDEX_GROUP_TREND] = R.string.common_trend_2
            groupNames[SUB_INDEX_GROUP_OBOS] = R.string.common_overboughtoversold
            groupNames[SUB_INDEX_GROUP_EMOTION] = R.string.common_arbr
            groupNames[SUB_INDEX_GROUP_VOLUME] = R.string.common_volume_index
            groupNames[SUB_INDEX_GROUP_PRESSURE] = R.string.common_supportpressure
            groupNames[SUB_INDEX_GROUP_SWING] = R.string.common_swing
            groupNames[SUB_INDEX_GROUP_COUNTER_TREND] = R.string.common_countertrend

            // The main and sub groups for trend and for pressure share the same string resources.
            groupNames[MAIN_INDEX_GROUP_TREND] = R.string.common_trend_2
            groupNames[MAIN_INDEX_GROUP_PRESSURE] = R.string.common_supportpressure

            groupRules[IndexType.MA] = MAIN_INDEX_GROUP_TREND
            groupRules[IndexType.EMA] = MAIN_INDEX_GROUP_TREND
            groupRules[IndexType.BBI] = MAIN_INDEX_GROUP_TREND
            groupRules[IndexType.PBX] = MAIN_INDEX_GROUP_TREND
            groupRules[IndexType.ALLIGAT] = MAIN_INDEX_GROUP_TREND
            groupRules[IndexType.VMA] = MAIN_INDEX_GROUP_TREND
            groupRules[IndexType.LMA] = MAIN_INDEX_GROUP_TREND
            groupRules[IndexType.HMA] = MAIN_INDEX_GROUP_TREND
            groupRules[IndexType.SAR] = MAIN_INDEX_GROUP_TREND

            groupRules[IndexType.BOLL] = MAIN_INDEX_GROUP_PRESSURE
            groupRules[IndexType.ENE] = MAIN_INDEX_GROUP_PRESSURE
            groupRules[IndexType.MIKE] = MAIN_INDEX_GROUP_PRESSURE

            groupRules[IndexType.VOL] = SUB_INDEX_GROUP_TREND
            groupRules[IndexType.MACD] = SUB_INDEX_GROUP_TREND
            groupRules[IndexType.MFI] = SUB_INDEX_GROUP_TREND
            groupRules[IndexType.DKX] = SUB_INDEX_GROUP_TREND
            groupRules[IndexType.XS] = SUB_INDEX_GROUP_TREND
            groupRules[IndexType.DMA] = SUB_INDEX_GROUP_TREND
            groupRules[IndexType.DMI] = SUB_INDEX_GROUP_TREND
            groupRules[IndexType.EMV] = SUB_INDEX_GROUP_TREND
            groupRules[IndexType.TRIX] = SUB_INDEX_GROUP_TREND

            groupRules[IndexType.KDJ] = SUB_INDEX_GROUP_OBOS
            groupRules[IndexType.SKDJ] = SUB_INDEX_GROUP_OBOS
            groupRules[IndexType.CCI] = SUB_INDEX_GROUP_OBOS
            groupRules[IndexType.MTM] = SUB_INDEX_GROUP_OBOS
            groupRules[IndexType.RSI] = SUB_INDEX_GROUP_OBOS
            groupRules[IndexType.WR] = SUB_INDEX_GROUP_OBOS
            groupRules[IndexType.BIAS] = SUB_INDEX_GROUP_OBOS
            groupRules[IndexType.UDL] = SUB_INDEX_GROUP_OBOS

            groupRules[IndexType.ARBR] = SUB_INDEX_GROUP_EMOTION

            groupRules[IndexType.OBV] = SUB_INDEX_GROUP_VOLUME
            groupRules[IndexType.WVAD] = SUB_INDEX_GROUP_VOLUME

            groupRules[IndexType.BBIBOLL] = SUB_INDEX_GROUP_PRESSURE

            groupRules[IndexType.ATR] = SUB_INDEX_GROUP_SWING
            groupRules[IndexType.CR] = SUB_INDEX_GROUP_SWING
            groupRules[IndexType.PCNT] = SUB_INDEX_GROUP_SWING

            groupRules[IndexType.ADTM] = SUB_INDEX_GROUP_COUNTER_TREND
            groupRules[IndexType.ROC] = SUB_INDEX_GROUP_COUNTER_TREND
            groupRules[IndexType.VRSI] = SUB_INDEX_GROUP_COUNTER_TREND
        }

        @JvmField
        val EMPTY_CHART_INDEX = ChartIndex().apply {
            indexType = IndexType.NONE
            isDeleted = true
        }

        @JvmField
        val EMPTY_CHART_MAIN_INDEX = ChartIndex().apply {
            indexType = IndexType.NONE_MAIN
            isMain = true
            isDeleted = true
        }

        @JvmField
        val VWAP_CHART_MAIN_INDEX: ChartIndex = ChartIndex().apply {
            isMain = true
            indexType = IndexType.VWAP
        }

        @JvmStatic
        val allChartIndexs: MutableList<ChartIndex>
            get() {
                // Includes deleted records, sorted by weight only.
                val all = getAll(ChartIndex::class.java)
                Collections.sort(all, Compartor())
                return all
            }

        @JvmStatic
        val existedChartIndexs: MutableList<ChartIndex>
            get() {
                val all = getAll(ChartIndex::class.java).filter { !it.isDeleted }

                // filter yields a read-only List, so it is copied into an ArrayList to sort it and
                // return it as a MutableList.
                val list = ArrayList<ChartIndex>(all)
                Collections.sort(list, Compartor())
                return list
            }

        @JvmStatic
        val existedSubChartIndexsMinHour: MutableList<ChartIndex>
            get() {
                // Selects records by isTimeIndex alone, whatever their isDeleted flag.
                val all = getAll(ChartIndex::class.java).filter {
                    it.isTimeIndex
                }
                val list = ArrayList<ChartIndex>(all)
                Collections.sort(list, Compartor())
                return list
            }

        @JvmStatic
        val selectedSubIndexes: MutableList<ChartIndex>
            get() {
                // filterNotTo keeps the weight order of existedChartIndexs while dropping main
                // indicators.
                return existedChartIndexs.filterNotTo(ArrayList()) { it.isMain }
            }

        @JvmStatic
        val selectedMainIndexes: MutableList<ChartIndex>
            get() {
                val all = getAll(ChartIndex::class.java).filter { !it.isDeleted && it.isMain }
                val list = ArrayList<ChartIndex>(all)
                Collections.sort(list, Compartor())
                return list
            }

        @JvmStatic
        fun getChartIndex(type: IndexType?): ChartIndex {
            return when (type) {
                IndexType.NONE_MAIN -> EMPTY_CHART_MAIN_INDEX
                IndexType.NONE -> EMPTY_CHART_INDEX
                IndexType.VWAP -> VWAP_CHART_MAIN_INDEX
                else -> {
                    getAll(ChartIndex::class.java).forEach {
                        if (it.indexType === type) {
                            return it
                        }
                    }
                    EMPTY_CHART_INDEX
                }
            }
        }

        @JvmStatic
        val maMaxIndexParam: Int
            get() {
                // Example: an MA param of "5,10,20,60" sorts to the same array and yields 60; an
                // empty array yields 0.
                val indexParam = getIndexParam(IndexType.MA)
                if (indexParam.isEmpty()) {
                    return 0
                }
                Arrays.sort(indexParam)
                return indexParam[indexParam.size - 1]
            }

        fun getIndexParam(type: IndexType): IntArray {
            return StringUtil.getIntsByString(getChartIndex(type).param, ",")
        }

        fun getDefaultCheckStatus(type: IndexType?): IntArray? {
            // The MA and EMA check depends on the stored record, so a type with no record falls
            // back to EMPTY_CHART_INDEX (type NONE) and returns null.
            val chartIndex = getChartIndex(type)
            if (chartIndex.indexType != IndexType.MA
                    && chartIndex.indexType != IndexType.EMA) {
                return null
            }
            // Seven flags with the first four on, the same pattern getDefaultCheckStatusStr writes
            // as text.
            return intArrayOf(1, 1, 1, 1, 0, 0, 0)
        }

        @JvmStatic
        fun getDefaultCheckStatusStr(type: IndexType?): String? {
            val chartIndex = getChartIndex(type) ?: return null
            if (chartIndex.indexType != IndexType.MA
                    && chartIndex.indexType != IndexType.EMA) {
                return null
            }
            val sb = StringBuilder()
            val defaultStatus = intArrayOf(1, 1, 1, 1, 0, 0, 0)
            // Produces "1,1,1,1,0,0,0", with a comma after each of the first six flags.
            for (i in 0 until 7) {
                val status = defaultStatus[i]
                sb.append(status)
                if (i < 6) {
                    sb.append(",")
                }
            }
            return sb.toString()
        }

        @JvmStatic
        fun getCheckStatus(type: IndexType?): IntArray? {
            // Returns null for any type that does not resolve to an MA or EMA record.
            val chartIndex = getChartIndex(type)
            return if (chartIndex.indexType != IndexType.MA
                    && chartIndex.indexType != IndexType.EMA) {
                null
            }else StringUtil.getIntsByString(chartIndex.checkStatus, ",")
        }

        @JvmStatic
        fun setCheckStatus(type: IndexType?, index: Int, status: Int) {
            val chartIndex = getChartIndex(type)
            if (chartIndex == null
                    || chartIndex.indexType != IndexType.MA && chartIndex.indexType != IndexType.EMA) {
                return
            }
            val checkStatus = StringUtil.getIntsByString(chartIndex.checkStatus, ",")
            if (index < checkStatus.size) {
                checkStatus[index] = status
            }
            val sb = StringBuilder()
            for (i in checkStatus.indices) {
                sb.append(checkStatus[i])
                if (i != checkStatus.size - 1) {
                    sb.append(",")
                }
            }
            val statusStr = sb.toString()
            chartIndex.checkStatus = statusStr
            // This save also triggers the Calculator update for the type.
            chartIndex.save()
        }

        /**
         * Equal lengths return cur. A longer cur overwrites target in place with its first
         * target.size values. A shorter cur leaves target as it is. Example: cur [5,10,20] and
         * target [1,2] give "5,10"; cur [5] and target [1,2] give "1,2".
         */
        fun amendParam(cur: IntArray, target: IntArray): String {
            val curLen = cur.size
            val targetLen = target.size
            if (curLen == targetLen) {
                return ints2Param(cur)
            } else if (curLen > targetLen) {
                System.arraycopy(cur, 0, target, 0, targetLen)
            }
            return ints2Param(target)
        }

        /**
         * Joins the values with commas and no spaces; an empty array gives "".
         */
        fun ints2Param(ints: IntArray): String {
            val sb = StringBuilder()
            for (i in ints.indices) {
                sb.append(ints[i])
                if (i != ints.size - 1) {
                    sb.append(',')
                }
            }
            return sb.toString()
        }

        @JvmStatic
        fun getIndexParamByIndexType(type: IndexType?): IntArray {
            return StringUtil.getIntsByString(getChartIndex(type).param, ",")
        }

        @JvmStatic
        fun getIndexParam(chartIndex: IChartIndex): IntArray {
            return StringUtil.getIntsByString(chartIndex.param, ",")
        }

        fun clearAll() {
            // Replaces all stored records of this class with an empty list.
            putAll(ArrayList(), ChartIndex::class.java)
        }

        fun getIndexGroupName(groupIndex: Int): String {
            // Expects an id between 0 and 8; see groupNames.
            return ResourceUtil.getString(groupNames[groupIndex]!!)
        }

        @Suppress("SameParameterValue")
        fun initIndex(indexType: IndexType, params: String, weight: Int,
                       unSelectedWeight: Int, isMain: Boolean, isDeleted: Boolean,
                       checkStatus: String?, subNames: String?): ChartIndex {
            // Builds the record from the arguments and saves it at once, so each call also
            // triggers the Calculator update.
            val index = ChartIndex()
            index.indexType = indexType
            index.weight = weight
            index.unSelectedGroup = if (groupRules[indexType] == null) 0 else groupRules[indexType]!!
            index.unSelectedWeight = unSelectedWeight
            index.param = params
            index.checkStatus = checkStatus
            index.subNames = subNames
            index.isDeleted = isDeleted
            index.isMain = isMain
            index.save()
            return index
        }

        @JvmField
        val CREATOR = object : Parcelable.Creator<ChartIndex> {
            // Delegates to the protected Parcel constructor, which reads the fields in the order
            // writeToParcel writes them.
            override fun createFromParcel(source: Parcel): ChartIndex {
                return ChartIndex(source)
            }

            override fun newArray(size: Int): Array<ChartIndex?> {
                return arrayOfNulls(size)
            }
        }
    }
}
