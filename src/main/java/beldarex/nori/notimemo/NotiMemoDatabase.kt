/*
 * Defines the Room database of memo entities and hands out one process-wide instance, built lazily
 * under double-checked locking. The builder registers DatabaseCreateCallback and drops and
 * recreates tables when no migration exists.
 */
package beldarex.nori.notimemo

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import data.MemoEntity

@Database(
    entities = [
        MemoEntity::class
    ],
    version = 1,
    exportSchema = false
)
abstract class NotiMemoDatabase : RoomDatabase() {
    abstract fun notiMemoDao(): MemoDao

    companion object {
        @Volatile
        private var instance: NotiMemoDatabase? = null

        fun getInstance(context: Context): NotiMemoDatabase {
            // The second null check inside the lock stops two threads that both saw null from each
            // building a database, and @Volatile makes the stored instance visible across threads.
            return instance ?: synchronized(this) {
                instance ?: buildDatabase(context).also { instance = it }
            }
        }

        private fun buildDatabase(context: Context): NotiMemoDatabase {
            return Room.databaseBuilder(
                context,
                NotiMemoDatabase::class.java,
                "noti_memo_data"
            ).addCallback(DatabaseCreateCallback(context.applicationContext))
                .fallbackToDestructiveMigration()
                .build()
        }
    }
}
