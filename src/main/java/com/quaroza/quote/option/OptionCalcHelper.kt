/*
 * Runs option calculations off the calling thread on a small fixed-size pool and returns each one
 * as a CompletableFuture. Before a single-option or combo task is queued, updateSetting pushes the
 * current evaluation date into the native library. It does so only when no task is waiting and the
 * date differs from the last one sent. The pending-task deque is public as queue, so
 * clearCalcTasks can discard work that has not started.
 */
package com.quaroza.quote.option

import base.stock.data.Region
import base.stock.data.contract.OptRight
import base.stock.tools.L
import base.stock.tools.Volatiles

import com.quaroza.kernel.data.quote.BaseQuoteTime
import com.quaroza.kernel.data.quote.OptionResult
import com.elmerio.optionCalculation.CalcOptionComboStrategyParam
import com.elmerio.optionCalculation.CalcOptionComboStrategyResult
import com.elmerio.optionCalculation.OptionCalculationUtils

import java.util.concurrent.LinkedBlockingDeque
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit

import java8.util.concurrent.CompletableFuture

import kotlin.jvm.JvmStatic
import kotlin.math.max

class OptionCalcHelper {

    companion object {
        /**
         * Wrapped in BlockingStack for the executor; updateSetting and clearCalcTasks both read
         * this deque directly.
         */
        val queue = LinkedBlockingDeque<Runnable>()
        /**
         * Holds the last evaluation date passed to OptionCalculationUtils.updateSetting, so
         * repeated native updates with the same value are skipped.
         */
        var strCurrentTime = ""
        private val executor = buildExecutor()

        private fun buildExecutor(): ThreadPoolExecutor {
            val cores = Runtime.getRuntime().availableProcessors()
            L.d("Number of cores: $cores")
            // One thread per four cores, never fewer than one: 8 cores give 2 threads, and 2 cores
            // give 1. Core and maximum sizes are equal, so the pool never grows past this.
            val size = max((cores / 4), 1)
            return ThreadPoolExecutor(
                    size, // 初始池大小
                    size, // 最大池大小
                    30L, // 超出初始池大小的空闲线程的留存时长 单位毫秒。
                    TimeUnit.MILLISECONDS,
                    BlockingStack(queue)
            )
        }

        @JvmStatic
        fun clearCalcTasks() {
            // Empties the shared deque; a task a worker thread has already taken keeps running.
            queue.clear()
        }

        @JvmStatic
        fun optionPriceAmericanBaw(
            isIndex: Boolean,
            type: OptRight?,
            d: Double,
            strike: Double,
            r: Double,
            b: Double,
            sigma: Double,
            expiryLong: Long,
            currentTime: String
        ): CompletableFuture<Double> {
            val future = CompletableFuture<Double>()
            // completeAsync runs the supplier on the pool and completes the future with its value,
            // or completes it exceptionally if the supplier throws.
            return future.completeAsync({
                OptionCalcUtils.optionPriceAmericanBaw(isIndex, type, d, strike, r, b, sigma, expiryLong, currentTime)
            }, executor)
        }

        fun calcOptionIndex(
            isIndex: Boolean,
            openAndCloseTimeList: List<List<Long>?>?,
            expiryLong: Long,
            ratesBonds: Double,
            latestPrice: Double,
            targetPrice: Double,
            dividendRate: Double,
            strike: Double,
            type: OptRight?,
            region: Region?,
            optionLatestPrice: Double
        ): CompletableFuture<OptionResult> {
            // Runs on the calling thread before the task is queued, so when the deque was empty
            // the native date is set before this task can start.
            updateSetting(openAndCloseTimeList, region)
            // copy the time list before handing it to the worker thread
            val timeList = openAndCloseTimeList?.map { item ->
                item?.map { it }?.toList()
            }?.toList()
            val future = CompletableFuture<OptionResult>()
            return future.completeAsync(
                {
                    OptionCalcUtils.calcOptionIndex(
                        isIndex,
                        timeList,
                        expiryLong,
                        ratesBonds,
                        latestPrice,
                        targetPrice,
                        dividendRate,
                        strike,
                        type,
                        region,
                        optionLatestPrice
                    )
                },
                executor
            )
        }

        fun calcOptionComboStrategy(
            openAndCloseTimeList: List<List<Long>?>?,
            region: Region?,
            param: CalcOptionComboStrategyParam
        ): CompletableFuture<CalcOptionComboStrategyResult> {
            updateSetting(openAndCloseTimeList, region)
            val future = CompletableFuture<CalcOptionComboStrategyResult>()
            return future.completeAsync({
                OptionCalculationUtils.Companion.nativeCalcOptionComboStrategy(param, Volatiles.isOnlineVersion().not())
            }, executor)
        }

        private fun updateSetting(openAndCloseTimeList: List<List<Long>?>?, region: Region?) {
            // Skipped entirely while any task waits in the deque; the date is then refreshed by
            // the next call that finds the deque empty.
            if (queue.isEmpty()) {
                // The date string comes from OptionCalcUtils.getTimeParams, using the given
                // session open and close times, the region and the server time.
                val evaluationDate = OptionCalcUtils.getTimeParams(openAndCloseTimeList, region, BaseQuoteTime.serverTime)
                if (evaluationDate != strCurrentTime) {
                    strCurrentTime = evaluationDate
                    L.d("option_calculation_jni", "updateSetting evaluationDate: $evaluationDate")
                    OptionCalculationUtils.Companion.updateSetting(evaluationDate)
                }
            }
        }
    }
}
