/*
 * Each blocked_app row is just a package name, its primary key; parsePackageName returns it
 * unchanged.
 */
package com.lanrelix

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "blocked_app")
data class BlockedAppEntity(@PrimaryKey @ColumnInfo(name = "packageName") val packageName: String) {

    fun parsePackageName(): String = packageName
}
