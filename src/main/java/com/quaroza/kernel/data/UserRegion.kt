package com.quaroza.kernel.data

/**
 * 用户所在区域：
 * 地域区域，非语言区域
 * I18nKernel.getRegionCode()
 * **/

@Target(AnnotationTarget.FIELD)
@Retention(AnnotationRetention.SOURCE)
annotation class UserRegion
