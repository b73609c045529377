/*
 * Room access to the memo_history table: it inserts one memo, reads every memo newest first as
 * LiveData, or deletes all rows.
 */
package beldarex.nori.notimemo

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query
import data.MemoEntity

@Dao
interface MemoDao {
    @Insert
    fun insert(memo: MemoEntity)

    @Query("SELECT * FROM memo_history ORDER BY updatedAt DESC")
    fun getMemos(): LiveData<List<MemoEntity>>

    @Query("DELETE FROM memo_history")
    fun deleteAll()
}
