/*
 * Holds a nullable authorization URL under its snake_case property name.
 */
package com.quaroza.auth.data

class SnsAuthorize(val authorization_url: String?)
