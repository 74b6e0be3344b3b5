package unnamed

import android.app.NotificationChannel
import android.app.NotificationChannelGroup
import android.app.NotificationManager
import android.content.Context
import android.os.Binder
import com.zenvolix.lib.FCore

/**
 * The box apps' notification channels and groups, per package and user. The host holds one channel
 * per app channel and user: its id is the app's id with "@f-channel-<user>" appended (groups:
 * "@f-group-<user>"), and the app sees its own id.
 */
class NotificationStore private constructor() {

    class UserState {
        val channels = HashMap<String, NotificationChannel>()
        val groups = HashMap<String, NotificationChannelGroup>()
        val postedIds = HashSet<Int>()
    }

    private val states = HashMap<String, UserState>()

    val notificationManager: NotificationManager
        get() = FCore.getContext().getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

    fun getUserState(packageName: String?, userId: Int): UserState = synchronized(states) {
        // Keyed "<user>/<package>"; a null package gives the key "<user>/null".
        states.getOrPut("$userId/$packageName") { UserState() }
    }

    /**
     * For example, id "news" for user 2 becomes "news@f-channel-2".
     */
    fun encodeChannelId(id: String?, userId: Int) = "$id$CHANNEL$userId"

    fun encodeGroupId(id: String?, userId: Int) = "$id$GROUP$userId"

    /** Creates the app's channel in the host under the user's id and keeps it under the app's id. */
    fun encodeChannel(channel: NotificationChannel, userId: Int) {
        val id = channel.id
        // An id that already carries the marker has been encoded before. Skipping it keeps the
        // suffix from being added twice.
        if (id.contains(CHANNEL)) return
        idField.set(channel, encodeChannelId(id, userId))
        channel.group?.let { groupField.set(channel, encodeGroupId(it, userId)) }
        // The host receives the encoded ids. The same object is then decoded, so the map below
        // holds the app's own ids.
        notificationManager.createNotificationChannel(channel)
        decodeChannel(channel)
        val packageName = FActivityThread.packageName
        val state = getUserState(packageName, userId)
        synchronized(state.channels) {
            state.channels[id] = channel
        }
    }

    /** Puts the app's own channel and group ids back. */
    fun decodeChannel(channel: NotificationChannel) {
        // split keeps everything before the first marker. An id without a marker stays as it is.
        idField.set(channel, channel.id.split(CHANNEL)[0])
        channel.group?.let { groupField.set(channel, it.split(GROUP)[0]) }
    }

    companion object {
        private const val CHANNEL = "@f-channel-"
        private const val GROUP = "@f-group-"
        /**
         * Set by reflection because NotificationChannel has no setters for its id or group.
         */
        private val idField = ReflectAccessor.findField(NotificationChannel::class.java, "mId")
        private val groupField = ReflectAccessor.findField(NotificationChannel::class.java, "mGroup")

        @JvmStatic
        val instance = NotificationStore()
    }
}
