package com.zennolix

import androidx.room.Dao
import androidx.room.Embedded
import androidx.room.Entity
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.PrimaryKey
import androidx.room.Query
import io.reactivex.Flowable
import kotlinx.coroutines.flow.Flow

class PatternMetadata(val pattern: List<PatternDot>)

/**
 * The one stored unlock pattern: a new pattern replaces the row.
 */
@Entity(tableName = "pattern")
class PatternEntity(@Embedded val patternMetadata: PatternMetadata, @PrimaryKey val id: Int = 1)

@Dao
interface PatternDao {

    /** The stored pattern, again after each change; nothing while none is stored. */
    @Query("SELECT * FROM pattern LIMIT 1")
    fun getPattern(): Flowable<PatternEntity>

    @Query("SELECT * FROM pattern")
    fun isPatternCreated(): List<PatternEntity>

    @Query("SELECT * FROM pattern")
    fun isPatternCreatedFlow(): Flow<List<PatternEntity>>

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun createPattern(patternEntity: PatternEntity)
}
