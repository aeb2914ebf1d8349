package base.stock.tools

import java8.util.concurrent.CompletableFuture
import java8.util.function.BiPredicate

/**
 * 带异常过滤器的[CompletableFuture]实现
 *
 * 同一个时刻，存在的[CompletableFuture]唯一，并且在完成时若结果未通过过滤器（[filter]返回为false），则完成后无[CompletableFuture]，
 * 也就保证了下一次调用[load]时可以创建新的[CompletableFuture]
 * @property builder 提供创建[CompletableFuture]的回调
 * @property filter 提供过滤规则的回调，若规则命中（返回 true），则调用[load]时，不会触发[builder]；若规则未命中（返回 false），则调用[load]时，会触发[builder]
 */
class CompletableFutureLoader<T>(val builder: () -> CompletableFuture<T?>, val filter: BiPredicate<T?, Throwable?>) {
    private var currentFuture: CompletableFuture<T?>? = null

    @Synchronized
    fun load(force: Boolean): CompletableFuture<T?> {
        return if (currentFuture == null || force) {
            builder().apply {
                // Set before the hook, which runs at once on a future that is already done.
                currentFuture = this
                whenComplete { r, t ->
                    if (!filter.test(r, t)) {
                        currentFuture = null
                    }
                }
            }
        } else {
            currentFuture!!
        }
    }
}
