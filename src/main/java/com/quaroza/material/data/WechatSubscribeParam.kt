/*
 * Bundles six required, non-null, mutable strings into one parameter object.
 */
package com.quaroza.material.data

class WechatSubscribeParam (var openId:String, var templateId:String,
                            var url:String, var scene:String,var title:String,var content:String)
