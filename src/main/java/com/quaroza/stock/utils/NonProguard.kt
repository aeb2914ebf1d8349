/*
 * Marker interface with no members; SharableArguments bounds its proxy type by it.
 */
package com.quaroza.stock.utils

interface NonProguard
