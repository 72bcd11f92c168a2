package com.welnolin.idcheckio.gateway.model.response

/** Answer of GET cis/v1/{realm}/task/{id}: the state the task has reached. */
data class TaskResponse(val status: TaskStatus)
