/*
 * Three-way selection state: every item, no item, or only some.
 */
package com.drasazo

enum class  SELECTED_ITEMS {
    ALL,
    NONE,
    SOME
}
