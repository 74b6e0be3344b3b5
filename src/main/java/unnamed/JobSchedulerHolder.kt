package unnamed

import android.app.job.IJobService
import android.app.job.JobParameters
import android.app.job.JobScheduler
import android.app.job.JobWorkItem
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.os.Parcel
import com.zenvolix.lib.FCore
import com.zenvolix.lib.client.proxy.FManifest
import com.zenvolix.lib.common.job.JobKey
import com.zenvolix.lib.common.job.JobRecord
import java.io.File

/**
 * The box apps' jobs: each (job id, package, user) maps to a virtual job id of the host, run by
 * the shared ProxyJobService. The map is kept in the engine's data folder.
 */
class JobSchedulerHolder private constructor() {
    /**
     * Keyed by the app's own job id. A null value is skipped by both save and findRecord.
     */
    val jobs = HashMap<JobKey, JobRecord?>()
    /**
     * Saved ahead of the records, so the counter survives a restart.
     */
    var lastVirtualJobId = 0

    val mJobScheduler: JobScheduler
        get() = FCore.getContext().getSystemService(Context.JOB_SCHEDULER_SERVICE) as JobScheduler

    val serviceComponent: ComponentName
        get() = ComponentName(FCore.getHostPkg(), FManifest.getProxyJobService())

    private val file: File
        get() = File(AppDirectories.baseDir, "system/jobs.conf")

    /**
     * A missing or unreadable file is ignored, and records read before a failure stay. A first
     * start begins with no jobs and counter 0.
     */
    init {
        runCatching {
            val bytes = file.readBytes()
            val parcel = Parcel.obtain()
            parcel.unmarshall(bytes, 0, bytes.size)
            // unmarshall leaves the position at the end; reading has to start from 0.
            parcel.setDataPosition(0)
            lastVirtualJobId = parcel.readInt()
            // The count that save writes says how many records follow.
            repeat(parcel.readInt()) {
                val record = JobRecord.CREATOR.createFromParcel(parcel)
                jobs[JobKey(record.jobId, record.packageName, record.userId)] = record
            }
            parcel.recycle()
        }
    }

    fun findRecord(virtualJobId: Int): JobRecord? = synchronized(jobs) {
        // A linear scan, because the map is keyed by the app's job id, not the virtual one.
        jobs.values.firstOrNull { it?.virtualJobId == virtualJobId }
    }

    fun save() {
        val parcel = Parcel.obtain()
        // The lock covers only taking the snapshot. The file is written outside it.
        synchronized(jobs) {
            parcel.writeInt(lastVirtualJobId)
            val records = jobs.values.filterNotNull()
            parcel.writeInt(records.size)
            records.forEach { it.writeToParcel(parcel, 0) }
        }
        // Write failures are dropped silently.
        runCatching {
            file.parentFile?.mkdirs()
            file.writeBytes(parcel.marshall())
        }
        parcel.recycle()
    }

    companion object {
        @JvmStatic
        val instance by lazy { JobSchedulerHolder() }
    }
}

/** ProxyJobService's binder: a virtual job the host runs starts the box app's job service. */
class JobEngine {
    val stub: IJobService.Stub = object : IJobService.Stub() {
        override fun startJob(params: JobParameters) {
            val record = JobSchedulerHolder.instance.findRecord(params.jobId)
            if (record?.service != null) {
                ActivityManagerHolder.get().startService(Intent().setComponent(record.service), null, record.userId)
            }
            // The job is reported finished at once and not rescheduled, whether or not a record
            // matched. The app's service then runs on its own.
            params.callback.jobFinished(params.jobId, false)
        }

        override fun stopJob(params: JobParameters) {
            // Acknowledged without asking for a reschedule.
            params.callback.acknowledgeStopMessage(params.jobId, false)
        }

        override fun onNetworkChanged(params: JobParameters) {}

        override fun getTransferredDownloadBytes(params: JobParameters, item: JobWorkItem?) {}

        override fun getTransferredUploadBytes(params: JobParameters, item: JobWorkItem?) {}
    }
}
