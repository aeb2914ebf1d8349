package com.quaroza.stock.ui.gridpwd

/**
 * Contract for a password entry widget: it reads, sets and clears the password as a character
 * array, reports changes to a listener, and switches the box type and whether the characters are
 * shown.
 */
interface PasswordView {

    /**
     * 清空密码
     */
    fun clearPassword()

    /**
     * 获取密码
     */
    fun getPassWord(): CharArray

    /**
     * 设置密码
     */
    fun setPassword(password: CharArray)

    /**
     * 设置密码监听
     * @param onPasswordChangedListener 密码监听
     */
    fun setOnPasswordChangedListener(onPasswordChangedListener: GridPasswordView.OnPasswordChangedListener)

    /**
     * 设置密码框类型
     */
    fun setPasswordType(passwordType: PasswordType)

    /**
     * 密码是否可见
     */
    fun setPasswordVisibility(visible: Boolean)

    /**
     * 切换密码可见模式
     */
    fun togglePasswordVisibility()
}
