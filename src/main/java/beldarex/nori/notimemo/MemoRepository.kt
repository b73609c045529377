/*
 * Keeps one repository for the whole process around the DAO. The first DAO passed to getInstance
 * is kept, and later arguments are ignored.
 */
package beldarex.nori.notimemo

import data.MemoEntity

class MemoRepository private constructor(private val memoDao: MemoDao) {
    val memos = memoDao.getMemos()

    fun insert(memo: MemoEntity) = memoDao.insert(memo)

    fun deleteAll() = memoDao.deleteAll()

    companion object {
        @Volatile
        private var instance: MemoRepository? = null

        fun getInstance(memoDao: MemoDao): MemoRepository {
            // The volatile read skips the lock once the instance is set. The second check inside
            // the lock stops two racing threads from each building a repository.
            return instance ?: synchronized(this) {
                instance ?: MemoRepository(memoDao).also { instance = it }
            }
        }
    }
}
