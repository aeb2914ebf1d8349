/*
 * Holds six label strings for a points-mall entry: where it sits, show and click actions, and
 * sign-in states.
 */
package base.stock.consts

class ScoreMall {

    companion object{
        // 积分商城入口
        const val TYPE = "积分商城入口"
        // 我的Tab
        const val MODEL = "我的Tab"
        // 曝光
        const val SHOW = "曝光"
        // 点击
        const val CLICK = "点击"
        // 签到
        const val SIGN = "签到"
        // 已签到
        const val SIGNED = "已签到"


    }
}
