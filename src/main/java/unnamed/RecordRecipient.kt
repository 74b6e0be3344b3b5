package unnamed

import android.os.IBinder
import com.zenvolix.lib.common.ProcessRecord

/** Drops a box app's process record when its slot process dies. */
class RecordRecipient(
    private val binder: IBinder,
    private val service: ProcessManagerService,
    private val record: ProcessRecord
) : IBinder.DeathRecipient {
    override fun binderDied() {
        binder.unlinkToDeath(this, 0)
        // Held under processLock, so the record removal and the map rewrite are not interleaved
        // with other process bookkeeping.
        synchronized(service.processLock) {
            ProcessCache.removeRecord(record)
            // The app part of fuid is kept and the user part is replaced. For example, user 2 with
            // fuid 100123 gives 200123.
            val fuid = record.userId * 100000 + record.fuid % 100000
            ProcessCache.loadProcessMap(fuid)?.let {
                it.remove(record.processName)
                ProcessCache.saveProcessMap(fuid, it)
            }
        }
    }
}
