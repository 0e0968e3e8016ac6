/*
 * Launches each ad request and event report as a coroutine on the IO dispatcher of GlobalScope.
 * Each job is filed in jobsMap under its controller's hashCode, and the controller itself goes in
 * adControllersMap. AdControllerJobCompletion is attached to every such job.
 * stopAdControllerRequests drops the controller and cancels the jobs still listed for it, while
 * requestRegulations is not tracked at all. The callback factories wrap success and error lambdas
 * into ResultCallbackImpl objects for the processor.
 */
package com.zentedor.base.network

import com.zentedor.base.common.AdController
import com.zentedor.base.network.model.AdEventResponse
import com.zentedor.base.network.model.AdResponse
import com.zentedor.base.network.retrofit.RetrofitRequestProcessor
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * Runs every request of the SDK in the background. Each controller's jobs are kept under its hash
 * until they complete or the controller stops them.
 */
internal object RequestManager {

    val processor: RequestProcessor = RetrofitRequestProcessor()

    /**
     * Keyed by hashCode, so two controllers with equal hash codes share one entry and one job
     * list.
     */
    val adControllersMap = ConcurrentHashMap<Int, AdController>()
    val jobsMap = ConcurrentHashMap<Int, MutableList<Job>>()

    fun requestAd(adController: AdController) = launchFor(adController) { hash ->
        adControllerRequestJob(RequestAdNetworkRequestLambda(hash, adController), hash)
    }

    fun reportImpressionEvent(adController: AdController) = launchFor(adController) { hash ->
        adControllerSaveRequestJob({ sendImpressionEvent(hash, hash, adController) }, hash)
    }

    fun reportViewEvent(adController: AdController) = launchFor(adController) { hash ->
        adControllerSaveRequestJob({ sendViewEvent(hash, hash, adController) }, hash)
    }

    fun reportClickEvent(adController: AdController) = launchFor(adController) { hash ->
        adControllerSaveRequestJob({ ReportClickEvent(hash, hash, adController)() }, hash)
    }

    fun stopAdControllerRequests(adController: AdController) {
        val hash = adController.hashCode()
        adControllersMap.remove(hash)
        // remove returns the list, so each listed job is cancelled once. Cancelling a job that has
        // already finished does nothing. A later request for the same controller puts it back in
        // both maps.
        jobsMap.remove(hash)?.forEach { it.cancel() }
    }

    fun requestRegulations(listener: (String) -> Unit) {
        GlobalScope.launch(Dispatchers.IO) {
            // This job is not filed in jobsMap, so stopping a controller never cancels it.
            makeRequestJob { RequestRegulationsLambda(listener)() }
        }
    }

    fun createAdCallback(
        hash: Int,
        onError: suspend (Int, String) -> Unit,
        onSuccess: suspend (AdResponse?) -> Unit
    ): ResultCallback<AdResponse> =
        ResultCallbackImpl(onSuccess) { code, error -> adErrorCallback(hash, onError, code, error) }

    fun createAdEventCallback(hash: Int, type: String): ResultCallback<AdEventResponse> =
        ResultCallbackImpl(
            { adEventSuccessCallback(type, it) },
            { code, error -> adEventErrorCallback(type, code, error) }
        )

    @Suppress("UNCHECKED_CAST")
    fun <T> createCallback(onError: suspend (Int, String) -> Unit, onSuccess: suspend (T) -> Unit): ResultCallback<T> =
        ResultCallbackImpl({ onSuccess(it as T) }, onError)

    private fun launchFor(adController: AdController, block: suspend CoroutineScope.(Int) -> Unit) {
        val hash = adController.hashCode()
        adControllersMap[hash] = adController
        val job = GlobalScope.launch(Dispatchers.IO) { block(hash) }
        // getOrPut creates the list on a controller's first request. CopyOnWriteArrayList lets
        // completion handlers on IO threads change the list while another thread adds to it.
        jobsMap.getOrPut(hash) { CopyOnWriteArrayList() }.add(job)
        // The handler is attached after the job is listed. If the job has already completed,
        // kotlinx runs the handler at once, and it still finds the job in the list.
        job.invokeOnCompletion(AdControllerJobCompletion(hash, job))
    }
}
