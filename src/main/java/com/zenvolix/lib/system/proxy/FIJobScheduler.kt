/*
 * Redirects an app's job scheduling calls so that each job is handed to the real scheduler under
 * one shared service component and a virtual id, then maps ids and services back when jobs are
 * listed or fetched. Schedule and Enqueue look up or create a JobRecord keyed by the app's job id,
 * the service's package and the user, and persist new records with save before rewriting the
 * JobInfo in place. Cancel, CancelAll and GetPendingJob use the same key shape with the caller's
 * package, while GetAllPendingJobs goes through findRecord. Every read and write of the jobs map
 * happens inside synchronized(jobs), so id allocation, map changes and save stay in step across
 * threads.
 */
package com.zenvolix.lib.system.proxy

import android.app.job.JobInfo
import android.app.job.JobWorkItem
import android.os.Build
import androidx.annotation.RequiresApi
import com.zenvolix.lib.common.job.JobKey
import com.zenvolix.lib.common.job.JobRecord
import com.zenvolix.lib.system.binder.FInvocationHandler
import com.zenvolix.lib.system.proxy.hook.ProxyMethod
import com.zenvolix.lib.utils.compat.BuildCompat
import com.zenvolix.mirror.android.content.pm.ParceledListSliceStatic
import java.lang.reflect.Method
import top.niunaijun.blackreflection.BlackReflection
import unnamed.BinderProxy
import unnamed.HookCallback
import unnamed.JobSchedulerHolder
import unnamed.MethodHook
import unnamed.ProxyServiceName
import unnamed.jobInfoContext
import unnamed.sliceContext

@ProxyServiceName("android.app.job.IJobScheduler")
class FIJobScheduler : BinderProxy() {

    @ProxyMethod("schedule")
    class Schedule : MethodHook() {

        override fun hook(userSpace: FInvocationHandler.UserSpace, method: Method, os: Array<Any?>?, callBack: HookCallback): Any {
            // The non-null cast throws if getFirstParam yields null, so a call without a JobInfo
            // argument fails here.
            val jobInfo = FInvocationHandler.getFirstParam(os, JobInfo::class.java) as JobInfo
            val jobSchedulerHolder = JobSchedulerHolder.instance
            val userId = userSpace.userId
            // The id and service are read before the rewrite below overwrites them, so the key
            // always holds the app's own values.
            val jobInfoContext = jobInfo.jobInfoContext
            val jobId = jobInfoContext.jobId()
            val service = jobInfoContext.service()
            // Look up or create the record that maps the app's job id to a virtual one
            val jobRecord = synchronized(jobSchedulerHolder.jobs) {
                val key = JobKey(jobId, service.packageName, userId)
                // A new record takes the pre-incremented counter; with lastVirtualJobId at 5 it
                // gets 6, and the counter stays at 6. Scheduling the same app id again reuses the
                // record and its virtual id, so the real scheduler sees the same job id again.
                jobSchedulerHolder.jobs[key] ?: JobRecord(
                    jobId,
                    ++jobSchedulerHolder.lastVirtualJobId,
                    service.packageName,
                    service,
                    userId
                ).also {
                    jobSchedulerHolder.jobs[key] = it
                    // save runs only when a record is added, not when an existing one is reused.
                    jobSchedulerHolder.save()
                }
            }
            // The caller's own JobInfo object is changed, then passed to the real scheduler, whose
            // result is returned as is.
            jobInfoContext._set_service(jobSchedulerHolder.serviceComponent)
            jobInfoContext._set_jobId(jobRecord.virtualJobId)
            return jobSchedulerHolder.mJobScheduler.schedule(jobInfo)
        }
    }

    @RequiresApi(Build.VERSION_CODES.O)
    @ProxyMethod("enqueue")
    class Enqueue : MethodHook() {

        override fun hook(userSpace: FInvocationHandler.UserSpace, method: Method, os: Array<Any?>?, callBack: HookCallback): Any {
            val jobInfo = FInvocationHandler.getFirstParam(os, JobInfo::class.java) as JobInfo
            // Without a JobWorkItem the hook returns -1 before any record is created or anything
            // is enqueued.
            val workItem = FInvocationHandler.getFirstParam(os, JobWorkItem::class.java) as JobWorkItem? ?: return -1
            val jobSchedulerHolder = JobSchedulerHolder.instance
            val userId = userSpace.userId
            val jobInfoContext = jobInfo.jobInfoContext
            val jobId = jobInfoContext.jobId()
            val service = jobInfoContext.service()
            // Uses the same record lookup and id allocation as Schedule.
            val jobRecord = synchronized(jobSchedulerHolder.jobs) {
                val key = JobKey(jobId, service.packageName, userId)
                jobSchedulerHolder.jobs[key] ?: JobRecord(
                    jobId,
                    ++jobSchedulerHolder.lastVirtualJobId,
                    service.packageName,
                    service,
                    userId
                ).also {
                    jobSchedulerHolder.jobs[key] = it
                    jobSchedulerHolder.save()
                }
            }
            jobInfoContext._set_service(jobSchedulerHolder.serviceComponent)
            jobInfoContext._set_jobId(jobRecord.virtualJobId)
            return jobSchedulerHolder.mJobScheduler.enqueue(jobInfo, workItem)
        }
    }

    @ProxyMethod("cancel")
    class Cancel : MethodHook() {
        override fun hook(userSpace: FInvocationHandler.UserSpace, method: Method, os: Array<Any?>?, callBack: HookCallback): Any {
            // The job id is taken from the last argument.
            val jobId = os!![os.size - 1] as Int
            val jobSchedulerHolder = JobSchedulerHolder.instance
            synchronized(jobSchedulerHolder.jobs) {
                // Schedule keys records by the service's package; here the caller's package is
                // used, so a record matches only when the two are the same.
                val key = JobKey(jobId, userSpace.packageName, userSpace.userId)
                // An unknown id cancels nothing, skips save and still returns Unit.
                jobSchedulerHolder.jobs[key]?.let {
                    jobSchedulerHolder.jobs.remove(key)
                    jobSchedulerHolder.mJobScheduler.cancel(it.virtualJobId)
                    jobSchedulerHolder.save()
                }
            }

            return Unit
        }
    }

    @ProxyMethod("cancelAll")
    class CancelAll : MethodHook() {
        override fun hook(userSpace: FInvocationHandler.UserSpace, method: Method, os: Array<Any?>?, callBack: HookCallback): Any {
            val jobSchedulerHolder = JobSchedulerHolder.instance
            synchronized(jobSchedulerHolder.jobs) {
                // Entries are removed through the iterator so the map can be changed while it is
                // being walked.
                val iterator = jobSchedulerHolder.jobs.iterator()
                while (iterator.hasNext()) {
                    val entry = iterator.next()
                    val key = entry.key
                    val jobRecord = entry.value

                    if (key.packageName == userSpace.packageName && key.userId == userSpace.userId) {
                        iterator.remove()
                        jobRecord?.let {
                            jobSchedulerHolder.mJobScheduler.cancel(it.virtualJobId)
                        }
                    }
                }
                // save runs once after the loop, even when nothing matched.
                jobSchedulerHolder.save()
            }
            return 0
        }
    }

    @ProxyMethod("getAllPendingJobs")
    open class GetAllPendingJobs : MethodHook() {
        override fun hook(userSpace: FInvocationHandler.UserSpace, method: Method, os: Array<Any?>?, callBack: HookCallback): Any {
            val jobSchedulerHolder = JobSchedulerHolder.instance
            // The real scheduler's list is fetched before the lock is taken and then filtered in
            // place.
            val jobs = jobSchedulerHolder.mJobScheduler.allPendingJobs
            synchronized(jobSchedulerHolder.jobs) {
                val iterator = jobs.iterator()
                while (iterator.hasNext()) {
                    val jobInfo = iterator.next()
                    val jobInfoContext = jobInfo.jobInfoContext
                    // Jobs whose service class is not the shared component were not scheduled
                    // through these hooks and are dropped.
                    if (jobInfoContext.service().className != jobSchedulerHolder.serviceComponent.className) {
                        iterator.remove()
                        continue
                    }
                    val jobId = jobInfoContext.jobId()

                    // The id read here is the virtual id that Schedule or Enqueue wrote into the
                    // job.
                    val stubJob = jobSchedulerHolder.findRecord(jobId)
                    // Only records owned by the caller get their real id and service restored.
                    // Shared-component jobs owned by other apps or users are removed from the list.
                    if (stubJob != null &&
                        stubJob.packageName == userSpace.packageName &&
                        stubJob.userId == userSpace.userId
                    ) {
                        jobInfoContext._set_jobId(stubJob.jobId)
                        jobInfoContext._set_service(stubJob.service)
                    } else {
                        iterator.remove()
                    }
                }
            }
            var result: Any = jobs
            // On Q and later the list is returned wrapped in a ParceledListSlice; below Q the
            // plain list is returned.
            if (BuildCompat.isQ()) {
                // First tries the constructor that takes the list; if that yields null, an empty
                // slice is filled job by job and marked as the last slice.
                val listSlice: Any? = BlackReflection.create(ParceledListSliceStatic::class.java, null, false)._new(jobs)
                if (listSlice != null) {
                    result = listSlice
                } else {
                    val slice: Any = BlackReflection.create(ParceledListSliceStatic::class.java, null, false)._new()
                    for (job in jobs) {
                        slice.sliceContext().append(job)
                    }
                    slice.sliceContext().setLastSlice(true)
                    result = slice
                }
            }
            return result
        }
    }

    /** On U and later the app's JobScheduler lists its pending jobs through this call. */
    @ProxyMethod("getAllPendingJobsInNamespace")
    class GetAllPendingJobsInNamespace : GetAllPendingJobs()

    @RequiresApi(Build.VERSION_CODES.N)
    @ProxyMethod("getPendingJob")
    class GetPendingJob : MethodHook() {
        override fun hook(userSpace: FInvocationHandler.UserSpace, method: Method, os: Array<Any?>?, callBack: HookCallback): Any? {
            // As in Cancel, the app's job id is the last argument.
            val jobId = os!![os.size - 1] as Int
            val jobSchedulerHolder = JobSchedulerHolder.instance
            synchronized(jobSchedulerHolder.jobs) {
                val key = JobKey(jobId, userSpace.packageName, userSpace.userId)
                // This returns null when the caller never registered this id; otherwise it asks
                // for the mapped virtual id and gives the job back the app's own id and service.
                val record = jobSchedulerHolder.jobs[key] ?: return null
                // Returns null if the real scheduler has no pending job under the mapped virtual
                // id.
                return jobSchedulerHolder.mJobScheduler.getPendingJob(record.virtualJobId)?.also {
                    it.jobInfoContext._set_jobId(record.jobId)
                    it.jobInfoContext._set_service(record.service)
                }
            }
        }
    }
}
