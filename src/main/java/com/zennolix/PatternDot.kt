/*
 * Models a lock pattern as an ordered list of row and column dots. convertToPatternDot turns the
 * lock view's dots into them, and PatternValidatorFunction compares a stored pattern with a drawn
 * one by list equality. PatternDotConverter lets Room keep a pattern as one text column and read
 * it back.
 */
package com.zennolix

import androidx.room.TypeConverter
import com.andrognito.patternlockview.PatternLockView
import io.reactivex.functions.BiFunction

/**
 * One dot of the 3x3 lock pattern.
 */
data class PatternDot(val row: Int, val column: Int)

fun convertToPatternDot(dots: List<PatternLockView.Dot>): List<PatternDot> = dots.map { PatternDot(it.row, it.column) }

/**
 * The stored pattern first, the drawn one second: true when the same dots were drawn in the same order.
 */
class PatternValidatorFunction : BiFunction<List<PatternDot>, List<PatternDot>, Boolean> {
    override fun apply(stored: List<PatternDot>, drawn: List<PatternDot>): Boolean = stored == drawn
}

/**
 * Stores a pattern as "row:column" pairs in order, "0:0,0:1".
 */
class PatternDotConverter {
    @TypeConverter
    fun toText(pattern: List<PatternDot>): String = pattern.joinToString(",") { "${it.row}:${it.column}" }

    @TypeConverter
    fun toPattern(text: String): List<PatternDot> = if (text.isEmpty()) emptyList() else
        text.split(",").map { dot -> dot.split(":").let { PatternDot(it[0].toInt(), it[1].toInt()) } }
}
