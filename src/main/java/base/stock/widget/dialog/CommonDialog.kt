/*
 * Concrete dialog whose Builder hands itself to the BaseCommonDialog constructor, so all
 * configuration comes from the shared base builder.
 */
package base.stock.widget.dialog

import android.content.Context

class CommonDialog(builder: Builder) : BaseCommonDialog(builder) {

    class Builder(context: Context) : BaseCommonDialog.BaseBuilder<CommonDialog, Builder>(context) {

        override fun build(): CommonDialog {
            return CommonDialog(this)
        }
    }

}
