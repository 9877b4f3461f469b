package com.zennolix

enum class FingerPrintResult { SUCCESS, NOT_MATCHED, ERROR }

/**
 * The outcome of one fingerprint check: a match, a miss with the tries left, or an error with its message.
 */
data class FingerPrintResultData(
    val fingerPrintResult: FingerPrintResult,
    val availableTimes: Int = 0,
    val errorMessage: String = ""
) {
    companion object {
        fun matched() = FingerPrintResultData(FingerPrintResult.SUCCESS)
        fun notMatched(availableTimes: Int) = FingerPrintResultData(FingerPrintResult.NOT_MATCHED, availableTimes)
        fun error(errorMessage: String) = FingerPrintResultData(FingerPrintResult.ERROR, errorMessage = errorMessage)
    }
}
