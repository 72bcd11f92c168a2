/*
 * Fetches a task's status from the gateway. getTask logs realm, task uid and wait time at debug
 * level, then passes them unchanged to ApiExecutor.getTaskStatus inside safeApiCall. That call
 * runs on the injected dispatcher, Dispatchers.IO unless another is supplied, and its
 * ResultWrapper is returned.
 */
package com.welnolin.idcheckio.gateway.repository

import com.welnolin.idcheckio.gateway.api.ApiExecutor
import com.welnolin.idcheckio.gateway.model.response.TaskResponse
import com.welnolin.idcheckio.gateway.network.helper.ResultWrapper
import com.welnolin.idcheckio.gateway.network.helper.safeApiCall
import com.welnolin.idcheckio.sdk.bean.EnumLogLevel
import com.welnolin.idcheckio.sdk.service.log.LoggingService
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers

@Singleton
class TaskRepositoryImpl @Inject constructor(
    private val api: ApiExecutor,
    private val dispatcher: CoroutineDispatcher = Dispatchers.IO
) : TaskRepository {

    override suspend fun getTask(realm: String?, taskUid: String?, waitTime: Int?) : ResultWrapper<TaskResponse> {
        // The log names the api method getTaskStatus and calls the task uid id.
        LoggingService.writeLog(
            TAG,
            "getTaskStatus(realm = $realm, id = $taskUid, waitTime = $waitTime)",
            EnumLogLevel.DEBUG
        )
        return safeApiCall(dispatcher) {
            api.getTaskStatus(realm, taskUid, waitTime)
        }
    }

    companion object {
        const val TAG = "TaskRepositoryImpl"
    }
}
