/*
 * Wraps a single ticket string in a read-only property.
 */
package com.quaroza.kernel.oauth

class Ticket (val ticket: String)
