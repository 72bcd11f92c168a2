/*
 * Decodes JSON-RPC response objects into typed response holders, with one protected method per
 * response shape, all reading through the protected reader field, which must be set before any of
 * them runs. Each method opens an object with beginObject. For each required property it calls
 * hasProperty and throws DskppException, which carries code 1000, if the property is absent;
 * otherwise it moves to the property with nextProperty and reads it with readValue. Each method
 * closes the object with endObject. Optional properties are read only when hasProperty reports
 * them.
 */
package hr.telleza.android.crypto2;

import hr.telleza.android.crypto2.DskppExceptions.DskppException;
import hr.telleza.android.smapsdk.services.mtm.client.android.data.AccessTokenResponse;
import hr.telleza.android.smapsdk.services.mtm.client.android.data.ActivateTokenOnExistingMobileAppResponse;
import hr.telleza.android.smapsdk.services.mtm.client.android.data.ActivateTokenOnNewMobileAppResponse;
import hr.telleza.android.smapsdk.services.mtm.client.android.data.ChangeMobilePinResponse;
import hr.telleza.android.smapsdk.services.mtm.client.android.data.EnrollMobileTokenOnAnotherDeviceResponse;
import hr.telleza.android.smapsdk.services.mtm.client.android.data.GetAllAssignedTokensListResponse;
import hr.telleza.android.smapsdk.services.mtm.client.android.data.GetTryCounterInformationResponse;
import hr.telleza.android.smapsdk.services.mtm.client.android.data.MigrateMobileTokenResponse;
import hr.telleza.android.smapsdk.services.mtm.client.android.data.MigrateMobileTokenToAnotherDeviceResponse;
import hr.telleza.android.smapsdk.services.mtm.client.android.data.RecoverTokenResponse;
import hr.telleza.android.smapsdk.services.mtm.client.android.data.TokenList;
import hr.telleza.android.smapsdk.services.mtm.client.android.data.ValidateOtpResponse;

import java.util.ArrayList;

/**
 * Abstract class used to decode response data.
 */
public abstract class RequestParser {

    /**
     * Underlying request reader
     */
    protected RequestReader reader;

    /**
     * Underlying json-rpc context
     */
    protected JsonRpcWriter context;

    /**
     * Decode activation code request
     */
    protected final ChangeMobilePinResponse readActivationCodeRequest() throws DskppException, RpcException {
        // Every decode enters one object here and leaves it through endObject at the end, so the
        // reader is past that object for whatever the caller reads next; a throw for a missing
        // field skips endObject and leaves the object open.
        this.reader.beginObject();
        ChangeMobilePinResponse response = new ChangeMobilePinResponse();
        // Checking before nextProperty means a missing field is reported as a DskppException whose
        // message names that field.
        if(!this.reader.hasProperty("activationCode")) {
            throw new DskppException("Missing required request data field: 'activationCode'.");
        }
        this.reader.nextProperty("activationCode");
        // The activationCode string is carried in the response through setPinBlock.
        response.setPinBlock(reader.readValue(String.class));
        this.reader.endObject();

        return response;
    }

    /**
     * Decode tokensn update request.
     */
    protected final ActivateTokenOnExistingMobileAppResponse readTokensnUpdateRequest() throws DskppException, RpcException {
        this.reader.beginObject();
        ActivateTokenOnExistingMobileAppResponse response = new ActivateTokenOnExistingMobileAppResponse();
        // tokensnArchived is optional and, if present, is asked for first, before the two required
        // tokensn fields; its value goes to setMobileAppId.
        if(reader.hasProperty("tokensnArchived")) {
            this.reader.nextProperty("tokensnArchived");
            response.setMobileAppId(reader.readValue(String.class));
        }

        if(!this.reader.hasProperty("tokensnActivated")) {
            throw new DskppException("Missing required request data field: 'tokensnActivated'.");
        }

        this.reader.nextProperty("tokensnActivated");
        response.setActivationCode(reader.readValue(String.class));

        // The second required field is checked only after the first has been consumed, so when
        // both are missing the error names tokensnActivated.
        if(!this.reader.hasProperty("tokensnActivatedInitial")) {
            throw new DskppException("Missing required request data field: 'tokensnActivatedInitial'.");
        }

        this.reader.nextProperty("tokensnActivatedInitial");
        response.setActivationId(reader.readValue(String.class));

        // downloadId is optional and is asked for last; its value becomes the device name.
        if(this.reader.hasProperty("downloadId")) {
            this.reader.nextProperty("downloadId");
            response.setDeviceName(reader.readValue(String.class));
        }

        this.reader.endObject();

        return response;
    }

    /**
     * Decode activation code query request
     */
    protected final RecoverTokenResponse readActivationCodeQuery() throws DskppException, RpcException {
        // Same single-field shape as readActivationCodeRequest, but here activationCode is stored
        // as the recovery code.
        this.reader.beginObject();
        RecoverTokenResponse response = new RecoverTokenResponse();
        if(!this.reader.hasProperty("activationCode")) {
            throw new DskppException("Missing required request data field: 'activationCode'.");
        }

        this.reader.nextProperty("activationCode");
        response.setRecoveryCode(reader.readValue(String.class));
        this.reader.endObject();

        return response;
    }

    /**
     * Decode otp validation request
     */
    protected final ValidateOtpResponse readValidatedRequest() throws DskppException, RpcException {
        this.reader.beginObject();
        ValidateOtpResponse response = new ValidateOtpResponse();
        if(!this.reader.hasProperty("validated")) {
            throw new DskppException("Missing required request data field: 'validated'.");
        }

        this.reader.nextProperty("validated");
        // The value is requested as Boolean and passed to setValid as read.
        response.setValid(reader.readValue(Boolean.class));
        this.reader.endObject();

        return response;
    }

    /**
     * Decode try counter request
     */
    protected final GetTryCounterInformationResponse readTryCounterRequest() throws DskppException, RpcException {
        // Four required counters are asked for in a fixed order, tries then lockouts with current
        // before max for each, and each is read as Integer; the first missing one stops the decode
        // with that field named in the message.
        this.reader.beginObject();
        GetTryCounterInformationResponse response = new GetTryCounterInformationResponse();
        if(!this.reader.hasProperty("currentTryCounter")) {
            throw new DskppException("Missing required request data field: 'currentTryCounter'.");
        }

        this.reader.nextProperty("currentTryCounter");
        response.setCurrentTryCounter(this.reader.readValue(Integer.class));

        if(!this.reader.hasProperty("maxTryCounter")) {
            throw new DskppException("Missing required request data field: 'maxTryCounter'.");
        }

        this.reader.nextProperty("maxTryCounter");
        response.setMaxTryCounter(this.reader.readValue(Integer.class));

        if(!this.reader.hasProperty("currentLockoutCounter")) {
            throw new DskppException("Missing required request data field: 'currentLockoutCounter'.");
        }

        this.reader.nextProperty("currentLockoutCounter");
        response.setCurrentLockoutCounter(this.reader.readValue(Integer.class));

        if(!this.reader.hasProperty("maxLockoutTryCounter")) {
            throw new DskppException("Missing required request data field: 'maxLockoutTryCounter'.");
        }

        this.reader.nextProperty("maxLockoutTryCounter");
        response.setMaxLockoutTryCounter(this.reader.readValue(Integer.class));

        // lockedOutUntil is the only optional field here and is kept as a String; no date parsing
        // happens in this method.
        if(this.reader.hasProperty("lockedOutUntil")) {
            this.reader.nextProperty("lockedOutUntil");
            response.setLockedOutUntil(this.reader.readValue(String.class));
        }
        this.reader.endObject();

        return response;

    }

    /**
     * Decode access token request.
     */
    protected final AccessTokenResponse readAccessTokenRequest() throws DskppException, RpcException {
        // Single required field; the token string is copied into the response unchanged.
        this.reader.beginObject();
        AccessTokenResponse response = new AccessTokenResponse();
        if(!this.reader.hasProperty("accessToken")) {
            throw new DskppException("Missing required request data field: 'accessToken'.");
        }
        this.reader.nextProperty("accessToken");
        response.setAccessToken(this.reader.readValue(String.class));
        this.reader.endObject();

        return response;
    }

    /**
     * Decode activation code status request.
     */
    protected final MigrateMobileTokenResponse readActivationCodeStatusRequest() throws DskppException, RpcException {
        // Same shape as the other activationCode readers; this one stores the value through
        // setMobileToken.
        this.reader.beginObject();
        MigrateMobileTokenResponse response = new MigrateMobileTokenResponse();
        if(!this.reader.hasProperty("activationCode")) {
            throw new DskppException("Missing required request data field: 'activationCode'.");
        }

        this.reader.nextProperty("activationCode");
        response.setMobileToken(this.reader.readValue(String.class));
        this.reader.endObject();

        return response;
    }

    /**
     * Decode activation code check request.
     */
    protected final MigrateMobileTokenToAnotherDeviceResponse readActivationCodeCheckRequest() throws DskppException, RpcException {
        // Same shape again, with activationCode stored through setMigrationToken.
        this.reader.beginObject();
        MigrateMobileTokenToAnotherDeviceResponse response = new MigrateMobileTokenToAnotherDeviceResponse();
        if(!this.reader.hasProperty("activationCode")) {
            throw new DskppException("Missing required request data field: 'activationCode'.");
        }

        this.reader.nextProperty("activationCode");
        response.setMigrationToken(this.reader.readValue(String.class));
        this.reader.endObject();

        return response;
    }

    /**
     * Decodes activation code info request.
     */
    protected final EnrollMobileTokenOnAnotherDeviceResponse readActivationCodeInfoRequest() throws DskppException, RpcException {
        // Same shape again, with activationCode stored through setEnrollmentToken.
        this.reader.beginObject();
        EnrollMobileTokenOnAnotherDeviceResponse response = new EnrollMobileTokenOnAnotherDeviceResponse();
        if(!this.reader.hasProperty("activationCode")) {
            throw new DskppException("Missing required request data field: 'activationCode'.");
        }

        this.reader.nextProperty("activationCode");
        response.setEnrollmentToken(this.reader.readValue(String.class));
        this.reader.endObject();

        return response;
    }

    /**
     * Decode tokensn list request.
     */
    protected final ActivateTokenOnNewMobileAppResponse readTokensnListRequest() throws DskppException, RpcException {
        // Follows readTokensnUpdateRequest for the first three properties, but
        // tokensnActivatedInitial goes to setMobileAppPublicKey, and an optional
        // sxsMobileApplicationId is asked for before downloadId.
        this.reader.beginObject();
        ActivateTokenOnNewMobileAppResponse response = new ActivateTokenOnNewMobileAppResponse();
        if(reader.hasProperty("tokensnArchived")) {
            this.reader.nextProperty("tokensnArchived");
            response.setMobileAppId(reader.readValue(String.class));
        }

        if(!this.reader.hasProperty("tokensnActivated")) {
            throw new DskppException("Missing required request data field: 'tokensnActivated'.");
        }

        this.reader.nextProperty("tokensnActivated");
        response.setActivationCode(reader.readValue(String.class));

        if(!this.reader.hasProperty("tokensnActivatedInitial")) {
            throw new DskppException("Missing required request data field: 'tokensnActivatedInitial'.");
        }

        this.reader.nextProperty("tokensnActivatedInitial");
        response.setMobileAppPublicKey(reader.readValue(String.class));

        // sxsMobileApplicationId is optional; when present, its value fills the activation
        // signature.
        if(this.reader.hasProperty("sxsMobileApplicationId")) {
            this.reader.nextProperty("sxsMobileApplicationId");
            response.setActivationSignature(reader.readValue(String.class));
        }

        if(this.reader.hasProperty("downloadId")) {
            this.reader.nextProperty("downloadId");
            response.setDeviceName(reader.readValue(String.class));
        }

        this.reader.endObject();

        return response;
    }

    /**
     * Decode assigned tokens list request response.
     */
    protected final GetAllAssignedTokensListResponse readAssignedTokensList() throws DskppException, RpcException {
        // userId and tokenListInfo are both required and are asked for in that order, so a missing
        // userId is reported even when the list is also absent.
        this.reader.beginObject();
        GetAllAssignedTokensListResponse response = new GetAllAssignedTokensListResponse();
        if(!this.reader.hasProperty("userId")) {
            throw new DskppException("Missing required request data field: 'userId'.");
        }

        this.reader.nextProperty("userId");
        response.setUserId(this.reader.readValue(String.class));

        if(!this.reader.hasProperty("tokenListInfo")) {
            throw new DskppException("Missing required request data field: 'tokenListInfo'.");
        }

        this.reader.nextProperty("tokenListInfo");

        // The loop runs once per array element until isArrayEnd reports the end; if it reports the
        // end at once, setTokenListInfo receives an empty list.
        this.reader.beginArray();
        ArrayList<TokenList> list = new ArrayList<>();
        while(!this.reader.isArrayEnd()) {

            this.reader.beginObject();
            TokenList tokenList = new TokenList();
            // Each element needs all five fields, tokenType, tokenStatusId, tokenProfileId,
            // tokenSN and tokenProfileName, asked for in that order; one missing field in any
            // element aborts the whole decode, and elements built so far are discarded.
            if(!this.reader.hasProperty("tokenType")) {
                throw new DskppException("Missing required request data field: 'tokenType'.");
            }

            this.reader.nextProperty("tokenType");
            // tokenType, tokenStatusId and tokenProfileId are read as Integer, while tokenSN and
            // tokenProfileName are read as String.
            tokenList.setTokenType(this.reader.readValue(Integer.class));

            if(!this.reader.hasProperty("tokenStatusId")) {
                throw new DskppException("Missing required request data field: 'tokenStatusId'.");
            }

            this.reader.nextProperty("tokenStatusId");
            tokenList.setTokenStatusId(this.reader.readValue(Integer.class));

            if(!this.reader.hasProperty("tokenProfileId")) {
                throw new DskppException("Missing required request data field: 'tokenProfileId'.");
            }

            this.reader.nextProperty("tokenProfileId");
            tokenList.setTokenProfileId(this.reader.readValue(Integer.class));

            if(!this.reader.hasProperty("tokenSN")) {
                throw new DskppException("Missing required request data field: 'tokenSN'.");
            }

            this.reader.nextProperty("tokenSN");
            tokenList.setTokenSN(this.reader.readValue(String.class));

            if(!this.reader.hasProperty("tokenProfileName")) {
                throw new DskppException("Missing required request data field: 'tokenProfileName'.");
            }

            this.reader.nextProperty("tokenProfileName");
            tokenList.setTokenProfileName(this.reader.readValue(String.class));
            this.reader.endObject();

            // An element is added only after its endObject succeeds, so a partly read element
            // never enters the list.
            list.add(tokenList);
        }

        // The list is attached before endArray and endObject run; if either of them throws, the
        // response built so far is not returned.
        response.setTokenListInfo(list);
        this.reader.endArray();
        this.reader.endObject();

        return response;
    }
}
