package com.cyrovel.launcher.utils.calculator

import net.objecthunter.exp4j.ExpressionBuilder

/** Evaluates an arithmetic expression typed into the search field. */
class CalculatorProvider {

    /** The expression's value, whole numbers without a fraction; "" when the text is no expression. */
    fun requestResults(expression: String): String = try {
        val value = ExpressionBuilder(expression).build().evaluate()
        if (value == Math.floor(value) && !value.isInfinite()) value.toLong().toString() else value.toString()
    } catch (e: RuntimeException) {
        ""
    }
}
