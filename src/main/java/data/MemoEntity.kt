/*
 * Holds one saved memo row; leaving id at 0 lets Room assign the key on insert.
 */
package data

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "memo_history")
data class MemoEntity(
    val content: String,
    val updatedAt: Long,
    @PrimaryKey(autoGenerate = true) val id: Long = 0
)
