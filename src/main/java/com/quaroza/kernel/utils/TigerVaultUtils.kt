/*
 * Chooses the string resource for the vault's display name, using a separate resource for the
 * "TBHK" license.
 */
package com.quaroza.kernel.utils

import base.stock.tools.Volatiles

import com.quaroza.tigerkernel.R

object TigerVaultUtils {


    fun getTigerVaultName(): Int {
        return if(Volatiles.getLicenseOrHint()=="TBHK"){
            R.string.mobile_comm_common_tiger_vault_hk
        }else{
            R.string.common_tiger_vault
        }
    }
}
