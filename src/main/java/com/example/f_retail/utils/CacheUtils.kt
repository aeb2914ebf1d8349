/*
 * Keeps a process-wide key/value store in one shared ConcurrentHashMap, so every caller of the
 * singleton sees the same entries. Each method hands its work straight to the map. getAll and keys
 * return snapshot copies that later changes do not affect, while values returns the map's live
 * view, so changes to the map show up in it.
 */
package com.example.f_retail.utils

import java.util.concurrent.ConcurrentHashMap

/**
 * The non-null Any parameters stop Kotlin callers from passing null, which ConcurrentHashMap would
 * reject for both keys and values.
 */
object CacheUtils {
    // 全局缓存容器（线程安全）
    private val cache = ConcurrentHashMap<Any, Any>()

    // ======================== 核心操作方法 ========================

    /**
     * 存储键值对（同名Key会覆盖旧值）
     * @return 若存在同名Key，返回旧值；否则返回null
     */
    fun put(key: Any, value: Any): Any? = cache.put(key, value)

    /**
     * 原子性存储键值对：仅当Key不存在时添加
     * @return 若Key已存在，返回已有旧值；否则添加并返回null
     */
    fun putIfAbsent(key: Any, value: Any): Any? = cache.putIfAbsent(key, value)

    /**
     * 批量存入缓存（java.util.Map）
     */
    fun putAll(map: Map<Any, Any>) = cache.putAll(map)

    /**
     * 根据Key获取缓存值
     * @return 存在返回对应值；否则返回null
     */
    fun get(key: Any): Any? = cache[key]

    /**
     * 根据Key获取缓存值（若不存在则返回默认值）
     * @return 存在返回对应值；否则返回默认值
     */
    fun getOrDefault(key: Any, defaultValue: Any): Any = cache.getOrDefault(key, defaultValue)

    /**
     * 根据Key删除缓存值
     * @return 若Key存在，返回被删除的值；否则返回null
     */
    fun remove(key: Any): Any? = cache.remove(key)

    /**
     * 批量删除多个Key对应的缓存
     */
    fun removeAll(keys: Collection<Any>) {
        // Each removal is atomic on its own, but the batch is not: other threads can read or
        // re-add keys between removals. Keys that are absent are skipped without error.
        keys.forEach { cache.remove(it) }
    }

    /**
     * 清空整个缓存容器
     */
    fun clear() = cache.clear()

    // ======================== 查询相关方法 ========================

    /**
     * 获取当前所有缓存键值对
     * @return 不可变的Map（避免外部修改）
     */
    fun getAll(): Map<Any, Any> = cache.toMap()

    /**
     * 获取所有缓存的Key（转为不可变Set）
     */
    fun keys(): Set<Any> = cache.keys.toSet()

    /**
     * 获取所有缓存的值（返回可变集合视图）
     */
    fun values(): MutableCollection<Any> = cache.values

    /**
     * 获取缓存容量大小
     */
    fun size(): Int = cache.size

    /**
     * 判断缓存是否为空
     */
    fun isEmpty(): Boolean = cache.isEmpty()

    // ======================== 查重相关方法 ========================

    /**
     * 判断是否包含指定Key
     */
    fun containsKey(key: Any): Boolean = cache.containsKey(key)

    /**
     * 判断是否包含指定值（可能比较耗时，需谨慎使用）
     */
    fun containsValue(value: Any): Boolean = cache.containsValue(value)
}
