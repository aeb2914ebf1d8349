/*
 * Base request body carrying a product code, which subclasses extend with product-specific fields.
 */
package com.quaroza.auth.model

open class ProductAgreementParam(var product: String)
