package com.quaroza.option.ui

import android.view.View
import android.widget.TextView

import androidx.appcompat.widget.SwitchCompat

/**
 * Groups one leg row's root view with its orientation switch and two labels.
 */
data class LegViewHolder(
        val rootView: View,
        val orientationSwitch: SwitchCompat,
        val orientation: TextView,
        val name: TextView
)
