/*
 * Seeds the app database with a single guide memo, taken from the memo_guide string and stamped
 * with the current time, and reports the outcome to WorkManager.
 */
package beldarex.nori.notimemo.worker

import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.ListenableWorker.Result
import androidx.work.WorkerParameters
import data.MemoEntity
import beldarex.nori.notimemo.NotiMemoDatabase
import beldarex.nori.notimemo.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.withContext

class DatabaseWorker(context: Context, workerParams: WorkerParameters):
  CoroutineWorker(context, workerParams) {

  val appContext: Context = context

  override suspend fun doWork(): Result = coroutineScope {
    val database = NotiMemoDatabase.getInstance(appContext)
    // Any exception from the insert becomes Result.failure(), not Result.retry(), so WorkManager
    // does not rerun a failed seed.
    runCatching {
      // Seed the database with the guide memo
      withContext(Dispatchers.IO) {
        database.notiMemoDao().insert(MemoEntity(
          content = appContext.resources.getString(R.string.memo_guide),
          updatedAt = System.currentTimeMillis()
        ))
      }
    }.fold(
      onSuccess = { Result.success() },
      onFailure = { Result.failure() }
    )
  }
}
