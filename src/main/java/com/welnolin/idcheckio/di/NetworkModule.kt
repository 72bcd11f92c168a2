package com.welnolin.idcheckio.di

import android.content.Context
import com.welnolin.idcheckio.gateway.api.ApiExecutor
import com.welnolin.idcheckio.gateway.network.RetrofitClient
import com.welnolin.idcheckio.gateway.repository.ActivationRepository
import com.welnolin.idcheckio.gateway.repository.ActivationRepositoryImpl
import com.welnolin.idcheckio.gateway.repository.AuthRepository
import com.welnolin.idcheckio.gateway.repository.AuthRepositoryImpl
import com.welnolin.idcheckio.gateway.repository.ConfigurationRepository
import com.welnolin.idcheckio.gateway.repository.ConfigurationRepositoryImpl
import com.welnolin.idcheckio.gateway.repository.DocumentRepository
import com.welnolin.idcheckio.gateway.repository.DocumentRepositoryImpl
import com.welnolin.idcheckio.gateway.repository.EventRepository
import com.welnolin.idcheckio.gateway.repository.EventRepositoryImpl
import com.welnolin.idcheckio.gateway.repository.FileRepository
import com.welnolin.idcheckio.gateway.repository.FileRepositoryImpl
import com.welnolin.idcheckio.gateway.repository.IpsRepository
import com.welnolin.idcheckio.gateway.repository.IpsRepositoryImpl
import com.welnolin.idcheckio.gateway.repository.LivenessRepository
import com.welnolin.idcheckio.gateway.repository.LivenessRepositoryImpl
import com.welnolin.idcheckio.gateway.repository.TaskRepository
import com.welnolin.idcheckio.gateway.repository.TaskRepositoryImpl
import com.welnolin.idcheckio.gateway.repository.TokenRepository
import com.welnolin.idcheckio.gateway.repository.TokenRepositoryImpl
import com.welnolin.idcheckio.ips.common.IpsState
import com.welnolin.idcheckio.ips.usecase.GetDocumentToCaptureUseCase
import com.welnolin.idcheckio.ips.usecase.GetNextDocumentUseCase
import com.welnolin.idcheckio.ips.usecase.GetNextPageUseCase
import com.welnolin.idcheckio.ips.usecase.LoginUseCase
import com.welnolin.idcheckio.ips.usecase.StartOnboardingUseCase
import com.welnolin.idcheckio.ips.utils.SdkConfig

/**
 * The gateway side of the SDK: the Retrofit clients, the repositories over them and the use cases
 * of the onboarding screens. DaggerSdkAppComponent (written out by hand) calls these.
 */
internal class NetworkModule {
    fun provideRetrofitClient(context: Context): RetrofitClient = RetrofitClient(context)

    fun provideApiExecutor(retrofitClient: RetrofitClient): ApiExecutor = ApiExecutor(retrofitClient.api, retrofitClient.apiDev)

    fun provideActivationRepository(mobileGatewayApi: ApiExecutor): ActivationRepository = ActivationRepositoryImpl(mobileGatewayApi)

    fun provideAuthRepository(mobileGatewayApi: ApiExecutor): AuthRepository = AuthRepositoryImpl(mobileGatewayApi)

    fun provideConfigurationRepository(mobileGatewayApi: ApiExecutor): ConfigurationRepository = ConfigurationRepositoryImpl(mobileGatewayApi)

    fun provideDocumentRepository(mobileGatewayApi: ApiExecutor): DocumentRepository = DocumentRepositoryImpl(mobileGatewayApi)

    fun provideEventRepository(mobileGatewayApi: ApiExecutor): EventRepository = EventRepositoryImpl(mobileGatewayApi)

    fun provideFileRepository(mobileGatewayApi: ApiExecutor, context: Context): FileRepository = FileRepositoryImpl(mobileGatewayApi, context)

    fun provideIpsRepository(mobileGatewayApi: ApiExecutor): IpsRepository = IpsRepositoryImpl(mobileGatewayApi)

    fun provideLivenessRepository(mobileGatewayApi: ApiExecutor): LivenessRepository = LivenessRepositoryImpl(mobileGatewayApi)

    fun provideTaskRepository(mobileGatewayApi: ApiExecutor): TaskRepository = TaskRepositoryImpl(mobileGatewayApi)

    fun provideTokenRepository(): TokenRepository = TokenRepositoryImpl()

    fun provideLoginUseCase(tokenRepository: TokenRepository, authRepository: AuthRepository): LoginUseCase =
        LoginUseCase(tokenRepository, authRepository)

    fun provideStartOnboardingUseCase(tokenRepository: TokenRepository, ipsRepository: IpsRepository, ipsState: IpsState): StartOnboardingUseCase =
        StartOnboardingUseCase(tokenRepository, ipsRepository, ipsState)

    fun provideGetNextPageUseCase(ipsState: IpsState, context: Context): GetNextPageUseCase =
        GetNextPageUseCase(ipsState, context.packageManager, context.packageName)

    fun provideGetNextDocumentUseCase(ipsState: IpsState): GetNextDocumentUseCase = GetNextDocumentUseCase(ipsState)

    fun provideGetDocumentToCaptureUseCase(ipsState: IpsState, sdkConfig: SdkConfig): GetDocumentToCaptureUseCase =
        GetDocumentToCaptureUseCase(ipsState, sdkConfig)
}
