/*
 * Declares an empty public class with no fields or methods.
 */
package com.quaroza.quote.ui.popup;

public class QuoteDialogs {
}
