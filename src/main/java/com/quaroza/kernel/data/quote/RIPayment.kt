/*
 * Records how a payment is made and resolves it to one identifier.
 */
package com.quaroza.kernel.data.quote

class RIPayment {
    var method: String = ""
    var bankCard: BankCard? = null

    fun isPrimePayment(): Boolean = "prime".equals(method, true)

    /**
     * A method of "PRIME" in any case yields "prime"; otherwise the card ID is used, with "prime"
     * when the card or its ID is null.
     */
    fun getPaymentMethod(): String{
        if (isPrimePayment()){
            return  "prime"
        }else{
            return bankCard?.bankCardId ?: "prime"
        }

    }
}
