/*
 * Wraps a single select-all flag as an immutable value.
 */
package com.cyrovel.launcher.memory_clear

data class HibernateAppListState(val selectAll: Boolean)
