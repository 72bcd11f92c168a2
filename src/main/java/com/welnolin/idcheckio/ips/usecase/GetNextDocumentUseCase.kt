package com.welnolin.idcheckio.ips.usecase

import com.welnolin.idcheckio.ips.common.IpsState
import com.welnolin.idcheckio.sdk.interfaces.ErrorMsg
import com.welnolin.idcheckio.sdk.interfaces.result.IdcheckioResult
import com.welnolin.idcheckio.sdk.interfaces.result.findNfcError
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class GetNextDocumentUseCase @Inject constructor(private val ipsState: IpsState){
    sealed class Result {
        object EndOnboarding: Result()
        data class Error(val errorMsg: ErrorMsg) : Result()
        object GoToNextStep : Result()
    }

    fun invoke(idcheckioResult: IdcheckioResult): Result {
        // updating online context
        ipsState.onlineContext = idcheckioResult.onlineContext

        //switch to next document
        ipsState.currentIndex += 1

        //an NFC error gives an error result, else go to the next document or end the onboarding
        val nfcError = idcheckioResult.findNfcError()
        // currentIndex has already been advanced, so an NFC error still moves past the document
        // that failed.
        return if (nfcError != null) {
            Result.Error(nfcError)
        } else {
            // With 2 documents, the first result moves the index to 1 and 2 > 1 gives
            // GoToNextStep; the second moves it to 2, giving EndOnboarding.
            if (ipsState.documentsToCapture.size > ipsState.currentIndex) {
                Result.GoToNextStep
            } else {
                Result.EndOnboarding
            }
        }
    }


}
