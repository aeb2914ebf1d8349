/*
 * Drives a screen that files an option exercise or expiry request for one holding and previews how
 * the underlying position would change. The caller must first call setHolding and set type; every
 * load, preview and submit method reads holding.value and does nothing while it is null. Stock and
 * option details are requested through services tagged with event constants, and their results
 * come back only when the receiver calls onLoadStockDetailComplete or onLoadOptionDetailComplete.
 * Preview and submit both build an AddOptionExerciseReq from the same fields. Each has its own
 * busy flag that blocks overlapping calls and is cleared in every result branch.
 */
package base.stock.trade.ui.addoptionexercise

import android.content.Context

import base.stock.consts.Event
import base.stock.data.Region
import base.stock.tiger.trade.data.AddOptionExerciseReq
import base.stock.tiger.trade.data.GetOptionExerciseInfoBeforeAddReq
import base.stock.tiger.trade.data.OptionExerciseInfoBeforeAddData
import base.stock.tiger.trade.data.OptionExerciseStockChangePreviewData
import base.stock.tiger.trade.network.api.TradeOmniApi
import base.stock.tools.ResourceUtil
import base.stock.tools.TimeUtil
import base.stock.tools.view.Toasts
import base.stock.trade.ui.R

import com.quaroza.kernel.KernelService
import com.quaroza.kernel.data.Holding
import com.quaroza.kernel.data.IBContract
import com.quaroza.kernel.data.quote.OptionDetail
import com.quaroza.kernel.data.quote.StockDetail
import com.quaroza.kernel.retrofit.BaseViewModel
import com.quaroza.kernel.retrofit.ViewModelWriteableLiveData
import com.quaroza.kernel.ui.commonBottomSheet
import com.quaroza.kernel.utils.api
import com.quaroza.quote.model.OptionModel

class AddOptionExerciseViewModel : BaseViewModel() {
    var holding: ViewModelWriteableLiveData<Holding> = createLiveData()
    val stockDetail: ViewModelWriteableLiveData<StockDetail> = createLiveData()
    val optionExerciseInfo: ViewModelWriteableLiveData<OptionExerciseInfoBeforeAddData> = createLiveData()

    val optionDetail: ViewModelWriteableLiveData<OptionDetail> = createLiveData()
    /**
     * Selected date as a timestamp. It is formatted and sent only when type is "Exercise".
     */
    val currentDateSelect: ViewModelWriteableLiveData<Long> = createLiveData()
    val finishPage: ViewModelWriteableLiveData<Boolean> = createLiveData()
    val jumpOptionExerciseListPage: ViewModelWriteableLiveData<Boolean> = createLiveData()
    val previewData: ViewModelWriteableLiveData<OptionExerciseStockChangePreviewData> = createLiveData()

    //设置展示的日期
    fun setCurrentDateSelect(date: Long) {
        postValue(currentDateSelect, date)
    }

    fun setHolding(holding: Holding) {
        setValue(this.holding, holding)
    }

    /**
     * Set only after holding is found to be non-null, so a call with no holding never leaves the
     * flag stuck at true.
     */
    private var isSubmitting = false
    /**
     * A preview call made while another is pending is dropped, not queued. The shown preview can
     * therefore reflect an earlier quantity until the next call.
     */
    private var loadingPreviewAPI = false
    /**
     * Not read anywhere in this class; whoever builds the date picker fills it and reads it.
     */
    var dateTimeRangeForSelector: Pair<Long, Long>? = null//for date选择器,[minDate,maxDate]
    /**
     * Compared as literal strings, "Expire" or "Exercise". Any other value sends no date, sends no
     * out-of-money flag and shows empty success text.
     */
    var type = "Expire"

    fun loadStockDetail() {
        holding.value?.run {
            val ibHolding = IBContract(underlyingSymbol, "")
            // The result is not returned here. It arrives under Event.STOCK_DETAIL_DATA and must
            // be passed to onLoadStockDetailComplete.
            KernelService.getQuoteService().loadStockDetailData(ibHolding, Event.STOCK_DETAIL_DATA)
        }

    }

    fun onLoadStockDetailComplete(stockDetail: StockDetail) {
        postValue(this.stockDetail, stockDetail)
    }

    fun loadOptionExerciseInfo() {
        holding.value?.run {
            val contractId = contractId
            api {
                request {
                    // type is read when the call runs, so changing it afterwards does not refresh
                    // optionExerciseInfo.
                    TradeOmniApi.getOptionExerciseInfoBeforeAdd(GetOptionExerciseInfoBeforeAddReq(contractId, type))
                }

                onSuccess {
                    // A success with null data leaves the previous optionExerciseInfo in place.
                    it.data?.run {
                        postValue(optionExerciseInfo, this)
                    }
                }
                onFail {
                    Toasts.show(
                        it.message.ifBlank { ResourceUtil.getString(R.string.mobile_comm_common_loading_failed) })
                }
                onError {
                    Toasts.show(ResourceUtil.getString(R.string.mobile_comm_common_loading_failed))
                }
            }
        }
    }

    fun loadOptionDetail() {
        // Loads at most once per ViewModel, and only for exercise. If type later switches to
        // "Exercise", the next call still loads.
        if (optionDetail.value == null && type == "Exercise") {//如果行权,需要加载期权数据
            holding.value?.run {
                OptionModel.loadOptionDetailData(
                    this,
                    Event.OPTION_DETAIL_FIRST_OPT_BRIEF
                )
            }

        }
    }

    fun onLoadOptionDetailComplete(optionDetail: OptionDetail) {
        postValue(this.optionDetail, optionDetail)
    }

    //标的持仓变化预览，请求未返回时不重复发起
    fun requestPreviewNetwork(quantity: Int) {
        holding.value?.run {
            val contractId = contractId
            if (loadingPreviewAPI) return
            loadingPreviewAPI = true
            // The time zone comes from the region of the holding's symbol, so one timestamp can
            // become a different calendar day for different markets. If type is "Exercise" but no
            // date has been chosen, the result is null, the same as for an expiry.
            val tempDateStr =
                if (type == "Exercise") currentDateSelect.value?.let { tempDate ->//如果是行权，设置具体时间，否则不传
                    TimeUtil.toString(
                        tempDate,
                        "yyyy-MM-dd",
                        TimeUtil.getTimeZoneByRegion(Region.getRegionBySymbol(holding.value?.symbol))
                    )
                } else {
                    null
                }
            api {
                request {
                    TradeOmniApi.getUnderlyingStockChange(
                        AddOptionExerciseReq(
                            contractId,
                            quantity,
                            type,
                            tempDateStr,
                        )
                    )
                }

                onSuccess {
                    loadingPreviewAPI = false
                    // A success without data also sets previewData to null. Failure and error set
                    // it to null as well, so an old preview is never left showing after a failed
                    // request.
                    setValue(previewData, it.data)
                }
                onFail {
                    loadingPreviewAPI = false
                    setValue(previewData, null)
                }
                onError {
                    loadingPreviewAPI = false
                    setValue(previewData, null)
                }
            }
        }

    }


    fun submit(quantity: Int, context: Context, otmChecked: Boolean = false) {
        holding.value?.run {
            val contractId = contractId
            // Duplicate taps while a submission is in flight are ignored. Each result branch below
            // resets the flag.
            if (isSubmitting) return
            isSubmitting = true
            val tempDateStr =
                if (type == "Exercise") currentDateSelect.value?.let { tempDate ->//如果是行权，设置具体时间，否则不传
                    TimeUtil.toString(
                        tempDate,
                        "yyyy-MM-dd",
                        TimeUtil.getTimeZoneByRegion(Region.getRegionBySymbol(holding.value?.symbol))
                    )
                } else {
                    null
                }
            // The out-of-money choice only applies to exercise. For "Expire" it is sent as null
            // whatever otmChecked holds.
            val exceptOutOfMoneyExercise = if (type == "Exercise") otmChecked else null
            api {
                request {
                    TradeOmniApi.addOptionExercise(
                        AddOptionExerciseReq(
                            contractId, quantity, type, tempDateStr, exceptOutOfMoneyExercise
                        )
                    )
                }

                onSuccess {
                    isSubmitting = false
                    commonBottomSheet {
                        title = ResourceUtil.getString(R.string.mobile_comm_common_submitted_successfully)
                        titleColor =
                            ResourceUtil.getColorFromTheme(
                                context,
                                R.attr.colorB6
                            )
                        // For an expiry, the text is filled with holding.value?.fullSymbol and the
                        // submitted quantity. For example, a quantity of 3 puts 3 into the
                        // message.
                        val tempContent = when (type) {
                            "Expire" -> {
                                ResourceUtil.getString(
                                    R.string.mobile_comm_common_request_dne_succe,
                                    holding.value?.fullSymbol,
                                    quantity
                                )
                            }
                            "Exercise" -> {
                                ResourceUtil.getString(R.string.mobile_comm_common_request_submitted_successfully)
                            }
                            else -> {
                                ""
                            }
                        }
                        setContent(tempContent)
                        setPositiveButton(R.string.mobile_comm_common_ok)
                        // Requests navigation to the exercise list through
                        // jumpOptionExerciseListPage. The page observing it does the move.
                        setNegativeButton(R.string.mobile_comm_common_view_details) {
                            postValue(jumpOptionExerciseListPage, true)

                        }
                        // Posts finishPage whenever the sheet is dismissed, whichever button was
                        // used.
                        setOnDismissListener {
                            postValue(finishPage, true)
                        }
                    }.show(context)
                }
                onFail {
                    // Clearing the flag before showing the server's message lets the resubmit
                    // button start a new submission.
                    isSubmitting = false
                    commonBottomSheet {
                        setContent(it.message)
                        setPositiveButton(R.string.mobile_comm_common_resubmit)
                    }.show(context)
                }
                onError {
                    // A transport-level error shows only a generic toast, with no sheet.
                    isSubmitting = false
                    Toasts.show(ResourceUtil.getString(R.string.mobile_comm_common_loading_failed))
                }
            }
        }

    }


}
