/*
 * Posts a memo as a persistent notification from the memo screen. It saves the text, ensures the
 * channel exists, builds an ongoing, minimum-priority notification whose expanded custom view
 * shows the text and a remove button, then shows the flash banner. Tapping the notification
 * reopens MainActivity with the text as the "contents" extra. The remove button sends a broadcast
 * whose "cancelId" equals the notification's id.
 */
package beldarex.nori.notimemo

import android.app.Notification
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build
import android.widget.RemoteViews
import androidx.core.app.NotificationChannelCompat
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import data.MemoEntity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.util.Random

/**
 * Param
 * s - Notification 내부에 띄어질 문구
 */
suspend fun MemoFragment.showNotification(
    s: String,
) {
    // Only saveMemo moves to the IO dispatcher; the rest continues on the caller's context,
    // because flashMessage touches views.
    withContext(Dispatchers.IO) {
        saveMemo(viewModel, s)
    }

    // 컨텍스트 가져오기
    val context: Context = requireContext()

    // Channels exist only from API 26, and creating one that already exists does nothing, so it is
    // safe to run this on every call.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) { // OREO 버전 이상이라면
        createNotificationChannel(context)
    }

    // nextInt(999999) yields 0..999998, and the same value serves as both the notification id and
    // the cancelId extra.
    val cancelId: Int = Random().nextInt(999999)  // 임의의 ID, 취소 시에 사용됨

    // Notification 구성 요소 초기화
    val notificationManager: NotificationManagerCompat = NotificationManagerCompat.from(context)
    val notificationBuilder: NotificationCompat.Builder = NotificationCompat.Builder(context, CHANNEL_ID)


    // Notification 기초 설정
    notificationBuilder.apply {
        setContentTitle(context.getString(R.string.app_name))
        setAutoCancel(false)
        // Because the notification is ongoing and not auto-cancelled, tapping it leaves it in
        // place.
        setOngoing(true)
    }

    // Notification Intent 설정
    val notificationIntent = Intent(context, MainActivity::class.java)
    notificationIntent.apply {
        // CLEAR_TOP with SINGLE_TOP reuses a MainActivity already on top, so the extra arrives
        // through onNewIntent instead of a new instance.
        flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP
        putExtra("contents", s)
    }
    // FLAG_IMMUTABLE exists only from API 23, and UPDATE_CURRENT replaces the extras of a matching
    // PendingIntent.
    val pendingIntentFlag: Int = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
        PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
    } else {
        PendingIntent.FLAG_UPDATE_CURRENT
    }
    // A random request code keeps each memo's PendingIntent distinct, so UPDATE_CURRENT doesn't
    // overwrite another notification's "contents".
    val pendingIntent = PendingIntent.getActivity(
        context,
        Random().nextInt(999999),
        notificationIntent,
        pendingIntentFlag
    )
    notificationBuilder.setContentIntent(pendingIntent)
    notificationBuilder.setSmallIcon(R.drawable.ic_noti)
    notificationBuilder.priority = NotificationCompat.PRIORITY_MIN

    // Notification View 설정
    val contentView = RemoteViews(context.packageName, R.layout.view_noti_memo)
    contentView.apply {
        setTextViewText(R.id.tv_noti_memo_view_contents, s)
    }
    val cancelIntent = Intent(context, CancelMemoBroadCast::class.java)
    cancelIntent.apply {
        putExtra("cancelId", cancelId)
    }
    val removeIntent = PendingIntent.getBroadcast(
        context,
        Random().nextInt(999999),
        cancelIntent,
        pendingIntentFlag
    )
    contentView.setOnClickPendingIntent(R.id.iv_noti_memo_view_remove, removeIntent)

    // The custom layout is used only as the expanded view; the collapsed form shows the title and
    // the content text set below.
    notificationBuilder.setCustomBigContentView(contentView)
    notificationBuilder.setContentText(s)

    // 빌드 및 알림 실행
    val notification: Notification = notificationBuilder.build()
    notificationManager.notify(cancelId, notification)

    // 알림이 처리됬다는 것을 유저에게 알리는 역활
    flashMessage(s)
}

/**
 * The same id is used by the builder and by createNotificationChannel, and on API 26+ the
 * notification needs a channel with that id.
 */
const val CHANNEL_ID = "noti_memo"

/**
 * Stamps updatedAt with the current epoch milliseconds and leaves the insertion itself to the
 * ViewModel.
 */
fun saveMemo(viewModel: MemoViewModel, s: String) {
    viewModel.insert(MemoEntity(content = s, updatedAt = System.currentTimeMillis()))
}

/**
 * IMPORTANCE_MIN on the channel matches PRIORITY_MIN on the builder, which is what applies below
 * API 26.
 */
fun createNotificationChannel(context: Context) {
    val channel = NotificationChannelCompat.Builder(CHANNEL_ID, NotificationManagerCompat.IMPORTANCE_MIN)
        .setName(context.getString(R.string.app_name))
        .build()
    NotificationManagerCompat.from(context).createNotificationChannel(channel)
}
