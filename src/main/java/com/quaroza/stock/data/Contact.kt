/*
 * Serializable value record of one contact's name, phone, home address, email, relationship and
 * error description.
 */
package com.quaroza.stock.data

import java.io.Serializable

/**
 * Every field is a non-null String except the Int id. Snake_case names are kept as they stand.
 */
data class Contact(
        val id: Int,
        val first_name: String,
        val middle_initial: String,
        val last_name: String,
        val phone: String,
        val tel_code: String,
        val country: String,
        val home_address: String,
        val home_address2: String,
        val home_city: String,
        val home_state_code: String,
        val home_postal: String,
        val email: String,
        val relationship: String,
        val error_description: String) : Serializable
