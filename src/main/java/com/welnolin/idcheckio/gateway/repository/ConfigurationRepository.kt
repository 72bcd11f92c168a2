package com.welnolin.idcheckio.gateway.repository

import com.welnolin.idcheckio.gateway.model.response.CustomerConfiguration
import com.welnolin.idcheckio.gateway.network.helper.ResultWrapper

interface ConfigurationRepository {
    /**
     * Takes no input beyond the continuation; the configuration comes back inside a ResultWrapper.
     */
    suspend fun getCustomerConfiguration(): ResultWrapper<CustomerConfiguration>
}
