package com.example.padb_nfc_flutter

/**
 * NFC支持狀態枚舉
 */
enum class NFCSupportStatus {
    /**
     * Names are lower-case as written, so each constant's name string matches exactly.
     */
    supported,           // 支持NFC
    systemVersionTooLow, // 系統版本過低
    hardwareNotSupported, // 硬件不支持NFC
    nfcDisabled          // NFC功能未開啟
}
