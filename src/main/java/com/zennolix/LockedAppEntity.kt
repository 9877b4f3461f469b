package com.zennolix

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * One row per locked package, keyed by packageName.
 */
@Entity(tableName = "locked_app")
data class LockedAppEntity(@PrimaryKey @ColumnInfo(name = "packageName") val packageName: String) {

    fun parsePackageName(): String = packageName
}
