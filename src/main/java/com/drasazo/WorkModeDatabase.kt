/*
 * Declares an empty class with no members or constructor parameters.
 */
package com.drasazo

class WorkModeDatabase
