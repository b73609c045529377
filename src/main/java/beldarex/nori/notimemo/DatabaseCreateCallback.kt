/*
 * Hooks Room's first-time database creation to enqueue a single one-off DatabaseWorker job through
 * WorkManager, so that work runs in the background instead of inside the creation callback.
 */
package beldarex.nori.notimemo

import android.content.Context
import androidx.room.RoomDatabase
import androidx.sqlite.db.SupportSQLiteDatabase
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.WorkManager
import beldarex.nori.notimemo.worker.DatabaseWorker

/**
 * 데이터베이스 생성 시에 실행되는 callBack
 */
class DatabaseCreateCallback(private val context: Context) : RoomDatabase.Callback() {
    override fun onCreate(db: SupportSQLiteDatabase) {
        val request = OneTimeWorkRequestBuilder<DatabaseWorker>().build()
        WorkManager.getInstance(context).enqueue(listOf(request))
    }
}
