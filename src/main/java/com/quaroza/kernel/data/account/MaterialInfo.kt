/*
 * Holds the reasons why submitted supporting material was rejected, one Proof per category; a
 * category left null has no error.
 */
package com.quaroza.kernel.data.account

import com.google.gson.annotations.SerializedName

/**
 * 显示补充证明材料的错误原因
 */
class MaterialInfo {

    @SerializedName("wrong_basic_profile")
    var wrongBasicProfile: Proof? = null

    @SerializedName("wrong_work_profile")
    var wrongWorkProfile: Proof? = null

    @SerializedName("wrong_assets")
    var wrongAssets: Proof? = null

    @SerializedName("wrong_proof")
    var wrongProof: Proof? = null

}
