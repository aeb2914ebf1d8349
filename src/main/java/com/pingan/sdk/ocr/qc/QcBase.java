/*
 * Declares an abstract base type with no fields or methods.
 */
package com.pingan.sdk.ocr.qc;

public abstract class QcBase {
}
