/*
 * Fetches the customer configuration from the gateway. getCustomerConfiguration writes a debug log
 * entry, then runs ApiExecutor.getCustomerConfiguration through safeApiCall on the dispatcher and
 * returns the ResultWrapper it gets back.
 */
package com.welnolin.idcheckio.gateway.repository

import com.welnolin.idcheckio.gateway.api.ApiExecutor
import com.welnolin.idcheckio.gateway.model.response.CustomerConfiguration
import com.welnolin.idcheckio.gateway.network.helper.ResultWrapper
import com.welnolin.idcheckio.gateway.network.helper.safeApiCall
import com.welnolin.idcheckio.sdk.bean.EnumLogLevel
import com.welnolin.idcheckio.sdk.service.log.LoggingService
import javax.inject.Singleton
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers

@Singleton
internal class ConfigurationRepositoryImpl constructor(
        private val api: ApiExecutor,
        private val dispatcher: CoroutineDispatcher = Dispatchers.IO
) : ConfigurationRepository {

    /**
     * The tag comes from the class's simple name at runtime and is held per instance, not as a
     * compile-time constant.
     */
    private val logTag = ConfigurationRepositoryImpl::class.java.simpleName

    override suspend fun getCustomerConfiguration(): ResultWrapper<CustomerConfiguration> {
        LoggingService.writeLog(
                logTag,
                "getCustomerConfiguration()",
                EnumLogLevel.DEBUG)

        // The call takes no parameters, so each invocation requests the same configuration.
        return safeApiCall(dispatcher) {
            api.getCustomerConfiguration()
        }
    }
}
