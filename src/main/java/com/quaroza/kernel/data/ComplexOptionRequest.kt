package com.quaroza.kernel.data

// 复杂期权
data class ComplexOptionRequest(
        val items: List<Legs>
)
