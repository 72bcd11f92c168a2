package com.welnolin.idcheckio.gateway.repository;

import com.welnolin.idcheckio.gateway.model.response.TaskResponse;
import com.welnolin.idcheckio.gateway.network.helper.ResultWrapper;

import kotlin.coroutines.Continuation;

public interface TaskRepository {
    /**
     * count is a boxed Integer, so null is accepted alongside any number.
     */
    Object getTask(String documentId, String token, Integer count, Continuation<? super ResultWrapper<TaskResponse>> $completion);
}
