/*
 * A Room row for one app, keyed by its package name, which parsePackageName returns unchanged.
 */
package com.drasazo

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "distracting_app")
data class DistractingApp(@PrimaryKey @ColumnInfo(name = "packageName") val packageName: String){
    fun parsePackageName(): String {
        return packageName
    }
}
