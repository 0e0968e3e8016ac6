/*
 * Completion handler that removes a finished job from the hash's job list and drops the hash's ad
 * controller once no jobs remain.
 */
package com.zentedor.base.network

import kotlinx.coroutines.Job

internal class AdControllerJobCompletion(private val hash: Int, private val job: Job) : (Throwable?) -> Unit {
    override fun invoke(throwable: Throwable?) {
        val jobs = RequestManager.jobsMap[hash]
        // A missing job list counts as empty.
        if (jobs == null) RequestManager.adControllersMap.remove(hash)
        else {
            jobs.remove(job)
            if (jobs.isEmpty()) RequestManager.adControllersMap.remove(hash)
        }
    }
}
