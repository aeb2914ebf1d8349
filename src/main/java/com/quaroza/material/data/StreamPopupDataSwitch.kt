/*
 * Models per-channel notification switches and converts between the grouped form the server sends
 * and flat flags. DataBean receives one list of Switch objects per channel, keyed by the Gson
 * names SMS_TEXT, EMAIL and WECHAT_OFFICIAL_ACCOUNTS. toReadableData folds the SMS and email lists
 * into one DataReadable, and the companion builders go the other way, producing a
 * StreamPopupSettingRequest for a single channel. Both directions rely on the exact field names
 * business, usercare, satisfaction, tigerWeekly and tradeOrder.
 */
package com.quaroza.material.data

import com.google.gson.annotations.SerializedName
import com.quaroza.kernel.oauth.AccountKernelModel

class StreamPopupDataSwitch {

    var data: DataBean? = null
    var isIs_succ = false
    var text: String? = null

    class StreamPopupSettingRequest(messageType:String, itemList:ArrayList<Switch> = ArrayList()) {


        /**
         * Read from AccountKernelModel once, when the request object is constructed, not when it
         * is sent.
         */
        var uuid: String? = AccountKernelModel.getUuid()

        var messageType:String = messageType

        var manageType: String = "channel"

        var items: ArrayList<Switch> = itemList
    }

    class Switch(fieldName:String, isEnabledSend:Boolean) {
        var fieldName: String? = fieldName
        var enabledSend: Boolean = isEnabledSend
    }

    /**
     * Each flag stays null unless toReadableData finds a matching switch and the account has the
     * phone or email that channel needs.
     */
    class DataReadable(var holidaySmsEnabled:Boolean? = null, var activitySmsEnabled:Boolean? = null,
                            var holidayEmailEnabled:Boolean? = null, var activityEmailEnabled:Boolean? = null,
                            var satisfactionEmailEnabled:Boolean? = null, var tigerWeeklyEmailEnabled:Boolean? = null,
                            var tradeOrderEnabled:Boolean? = null)

    class DataBean {

        @SerializedName("SMS_TEXT")
        var sms : List<Switch>? = null

        @SerializedName("EMAIL")
        var email : List<Switch>? = null

        @SerializedName("WECHAT_OFFICIAL_ACCOUNTS")
        var wechat: List<Switch>? = null

        /**
         * business maps to the activity flag and usercare to the holiday flag; unknown or null
         * names are skipped, and a repeated name overwrites the earlier value. Example: SMS
         * [business=true, usercare=false] with a phone set gives activitySmsEnabled=true and
         * holidaySmsEnabled=false, and with no phone both stay null.
         */
        fun toReadableData() : DataReadable {
            val readableData = DataReadable()
            sms?.forEach { s ->
                if (s.fieldName.equals("business") && !AccountKernelModel.getPhone().isNullOrEmpty()) {
                    readableData.activitySmsEnabled = s.enabledSend
                } else if (s.fieldName.equals("usercare") && !AccountKernelModel.getPhone().isNullOrEmpty()) {
                    readableData.holidaySmsEnabled = s.enabledSend
                }
            }
            email?.forEach { s ->
                if (s.fieldName.equals("business") && !AccountKernelModel.getEmail().isNullOrEmpty()) {
                    readableData.activityEmailEnabled = s.enabledSend
                } else if (s.fieldName.equals("usercare") && !AccountKernelModel.getEmail().isNullOrEmpty()) {
                    readableData.holidayEmailEnabled = s.enabledSend
                } else if (s.fieldName.equals("satisfaction") && !AccountKernelModel.getEmail().isNullOrEmpty()) {
                    readableData.satisfactionEmailEnabled = s.enabledSend
                } else if (s.fieldName.equals("tigerWeekly") && !AccountKernelModel.getEmail().isNullOrEmpty()) {
                    readableData.tigerWeeklyEmailEnabled = s.enabledSend
                } else if (s.fieldName.equals("tradeOrder") && !AccountKernelModel.getEmail().isNullOrEmpty()) {
                    readableData.tradeOrderEnabled = s.enabledSend
                }
            }

            return readableData
        }

        companion object {

            /**
             * Always emits all five email switches in a fixed order, so any flag the caller leaves
             * out defaults to false and is sent as turned off.
             */
            fun toServerDataEmail(holidayEmailEnabled:Boolean = false,
                                  activityEmailEnabled:Boolean = false,
                                  satisfactionEmailEnabled:Boolean = false,
                                  tigerWeeklyEmailEnabled:Boolean = false,
                                  tradeOrderEnable:Boolean = false) : StreamPopupSettingRequest {
                val request = StreamPopupSettingRequest("EMAIL")
                request.items?.add(Switch("business", activityEmailEnabled))
                request.items?.add(Switch("usercare",holidayEmailEnabled))
                request.items?.add(Switch("satisfaction",satisfactionEmailEnabled))
                request.items?.add(Switch("tigerWeekly",tigerWeeklyEmailEnabled))
                request.items?.add(Switch("tradeOrder",tradeOrderEnable))
                return request

            }

            /**
             * Works like the email builder, but for the two SMS switches under SMS_TEXT.
             */
            fun toServerDataSms(holidaySmsEnabled:Boolean = false, activitySmsEnabled:Boolean = false): StreamPopupSettingRequest {
                val request = StreamPopupSettingRequest("SMS_TEXT")
                request.items?.add(Switch("business", activitySmsEnabled))
                request.items?.add(Switch("usercare",holidaySmsEnabled))
                return request
            }
        }
    }
}
