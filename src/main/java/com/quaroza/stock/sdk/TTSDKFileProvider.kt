/*
 * Subclasses FileProvider unchanged, giving the SDK its own provider class.
 */
package com.quaroza.stock.sdk

import androidx.core.content.FileProvider

class TTSDKFileProvider : FileProvider()
