/*
 * Adds a checkbox dialog, shown for an action, to the captcha check.
 */
package base.stock.tools.captcha

interface IGoogleRecaptcha : ICaptcha {

    fun showCheckboxDialog(action: String)
}
