/*
 * Defines integer error codes as public static final int constants, with no state or methods.
 * Ranges group them: 100 to 700 for local operations, 1001 to 1303 for platform server responses,
 * 2000 to 3000 for connectivity, and 9999 for unknown failures.
 */
package hr.telleza.android.rasp.portal.model.error;

/**
 * Every value is a compile-time constant, so the compiler copies it into each class that reads it;
 * a changed number only reaches callers once they are recompiled.
 */
public class AppProtectorErrorCodes {

    // Tenant
    public static final int TENANT_ERROR_GETTING_LOCAL_TENANT_ERROR_CODE = 100;
    /**
     * In the 100 to 700 groups the hundreds digit picks the area and the last two digits the step:
     * 00 reading, 02 not cached, 03 saving, 05 fetching or creating. So 102 means a tenant that
     * was not cached.
     */
    public static final int TENANT_ERROR_TENANT_NOT_CACHED_ERROR_CODE = 102;
    /**
     * Shares the 03 saving suffix with 203, 303 and 403.
     */
    public static final int TENANT_ERROR_WHILE_SAVING_TENANT_ERROR_CODE = 103;
    public static final int TENANT_ERROR_FETCHING_TENANT_ERROR_CODE = 105;
    // Identifier
    public static final int IDENTIFIER_ERROR_GETTING_IDENTIFIER_ERROR_CODE = 200;
    /**
     * Mirrors the tenant codes one hundred higher, so 202 pairs with 102.
     */
    public static final int IDENTIFIER_ERROR_IDENTIFIER_NOT_CACHED_ERROR_CODE = 202;
    public static final int IDENTIFIER_ERROR_WHILE_SAVING_IDENTIFIER_ERROR_CODE = 203;
    public static final int IDENTIFIER_ERROR_CREATING_IDENTIFIER_ERROR_CODE = 205;
    /**
     * Codes 251 and 255 sit in the 50s of the identifier range and concern the external
     * identifier.
     */
    public static final int IDENTIFIER_ERROR_EXTERNAL_IDENTIFIER_ALREADY_REGISTERED_ERROR_CODE = 251;
    public static final int IDENTIFIER_ERROR_UPDATING_EXTERNAL_IDENTIFIER_ERROR_CODE = 255;
    // AccessToken
    public static final int ACCESS_TOKEN_ERROR_GETTING_ACCESS_TOKEN_ERROR_CODE = 300;
    /**
     * Access token adds 301 for expiry and 304 for reading the validity time to the shared 00, 02,
     * 03 and 05 suffixes.
     */
    public static final int ACCESS_TOKEN_ERROR_ACCESS_TOKEN_EXPIRED_ERROR_CODE = 301;
    public static final int ACCESS_TOKEN_ERROR_ACCESS_TOKEN_NOT_CACHED_ERROR_CODE = 302;
    public static final int ACCESS_TOKEN_ERROR_WHILE_SAVING_ACCESS_TOKEN_ERROR_CODE = 303;
    public static final int ACCESS_TOKEN_ERROR_GETTING_ACCESS_TOKEN_VALIDITY_TIME_ERROR_CODE = 304;
    public static final int ACCESS_TOKEN_ERROR_FETCHING_ACCESS_TOKEN_ERROR_CODE = 305;
    // Configuration
    public static final int CONFIGURATION_ERROR_ERROR_CODE = 400;
    /**
     * Configuration has no 02 code; 404 and 406 separate an invalid configuration from a fetched
     * one in an invalid format.
     */
    public static final int CONFIGURATION_ERROR_WHILE_SAVING_ERROR_CODE = 403;
    public static final int CONFIGURATION_ERROR_INVALID_CONFIGURATION_ERROR_CODE = 404;
    public static final int CONFIGURATION_ERROR_FETCHING_CONFIGURATION_ERROR_CODE = 405;
    public static final int CONFIGURATION_ERROR_FETCHED_CONFIGURATION_INVALID_FORMAT_ERROR_CODE = 406;
    // Send custom event
    public static final int SEND_CUSTOM_EVENT_ERROR_SENDING_CUSTOM_EVENT_ERROR_CODE = 500;
    /**
     * 501 narrows 500 to a connection failure while sending a custom event; 600 and 700 each have
     * only a 00 code.
     */
    public static final int SEND_CUSTOM_EVENT_ERROR_CONNECTION_ERROR_WHILE_SENDING_CUSTOM_EVENT_ERROR_CODE = 501;
    // Detect RASP
    public static final int DETECT_RASP_ERROR_DETECTING_RASP_ERROR_CODE = 600;
    // REC connector module
    public static final int REC_CONNECTOR_ERROR_SENDING_CUSTOM_EVENT_ERROR_CODE = 700;
    // Platform server
    public static final int APPLICATION_DOES_NOT_EXIST_ERROR_CODE = 1001;
    /**
     * Server codes use the thousands: 10xx means an entity does not exist, 11xx that it is
     * invalid, 12xx that it already exists, 13xx provider or authentication trouble.
     */
    public static final int ATTACK_DOES_NOT_EXIST_ERROR_CODE = 1002;
    public static final int CONFIGURATION_DOES_NOT_EXIST_ERROR_CODE = 1003;
    public static final int IDENTIFIER_DOES_NOT_EXIST_ERROR_CODE = 1004;
    /**
     * For endings 01 to 06 the entity matches across 10xx, 11xx and 12xx: 1005, 1105 and 1205 all
     * concern the tenant.
     */
    public static final int TENANT_DOES_NOT_EXIST_ERROR_CODE = 1005;
    public static final int USER_DOES_NOT_EXIST_ERROR_CODE = 1006;
    public static final int NOTIFICATION_SOURCE_DOES_NOT_EXIST_ERROR_CODE = 1007;
    public static final int NOTIFICATION_STATUS_DOES_NOT_EXIST_ERROR_CODE = 1008;
    public static final int NOTIFICATION_LEVEL_TYPE_DOES_NOT_EXIST_ERROR_CODE = 1009;
    public static final int NOTIFICATION_ACTION_TYPE_DOES_NOT_EXIST_ERROR_CODE = 1010;
    public static final int NOTIFICATION_DOES_NOT_EXIST_ERROR_CODE = 1011;
    public static final int APPLICATION_API_KEY_DOES_NOT_EXIST_ERROR_CODE = 1012;
    public static final int KEYSTORE_ALIAS_DOES_NOT_EXIST_ERROR_CODE = 1013;
    public static final int ATTACK_TYPE_DOES_NOT_EXIST_ERROR_CODE = 1014;
    public static final int ATTACK_REACTION_DOES_NOT_EXIST_ERROR_CODE = 1015;
    public static final int AUTHENTICATION_TYPE_DOES_NOT_EXIST_ERROR_CODE = 1016;
    /**
     * The 11xx range also holds session codes 1107 to 1109 and request checks such as pagination,
     * JSON and JWT validity.
     */
    public static final int APPLICATION_IS_NOT_VALID_ERROR_CODE = 1101;
    public static final int ATTACK_IS_NOT_VALID_ERROR_CODE = 1102;
    public static final int CONFIGURATION_IS_NOT_VALID_ERROR_CODE = 1103;
    public static final int IDENTIFIER_IS_NOT_VALID_ERROR_CODE = 1104;
    public static final int TENANT_IS_NOT_VALID_ERROR_CODE = 1105;
    public static final int USER_IS_NOT_VALID_ERROR_CODE = 1106;
    public static final int INVALID_SESSION_ERROR_CODE = 1107;
    public static final int INVALID_SESSION_TENANT_INFO_ERROR_CODE = 1108;
    public static final int INVALID_SESSION_ADMIN_INFO_ERROR_CODE = 1109;
    public static final int PAGINATION_IS_NOT_VALID_ERROR_CODE = 1110;
    public static final int DETECTION_REACTIONS_ARE_NOT_VALID_ERROR_CODE = 1111;
    public static final int DEVICE_TYPES_DO_NOT_MATCH_ERROR_CODE = 1112;
    public static final int DEVICE_EVENT_IS_NOT_VALID_ERROR_CODE = 1113;
    public static final int TIME_PERIOD_IS_NOT_VALID_ERROR_CODE = 1114;
    public static final int BUNDLE_ID_NOT_VALID_ERROR_CODE = 1115;
    public static final int TENANT_NAME_IS_NOT_VALID_ERROR_CODE = 1116;
    public static final int TIME_STEP_IS_NOT_VALID_ERROR_CODE = 1117;
    public static final int USER_INFO_SUMMARY_IS_NOT_VALID_ERROR_CODE = 1118;
    public static final int JSON_NOT_VALID_ERROR_CODE = 1119;
    public static final int CREDENTIALS_NOT_VALID_ERROR_CODE = 1120;
    public static final int JWT_NOT_VALID_ERROR_CODE = 1121;
    public static final int USER_PRINCIPAL_NOT_VALID_ERROR_CODE = 1122;
    public static final int NOTIFICATION_IS_NOT_VALID_ERROR_CODE = 1123;
    public static final int ADMIN_NOTIFICATION_IS_NOT_VALID_ERROR_CODE = 1124;
    public static final int ATTACK_TYPE_IS_NOT_VALID_ERROR_CODE = 1125;
    public static final int ATTACK_REACTION_IS_NOT_VALID_ERROR_CODE = 1126;
    public static final int AUTHENTICATION_TYPE_IS_NOT_VALID_ERROR_CODE = 1127;
    public static final int DATE_IS_NOT_VALID_ERROR_CODE = 1127;
    public static final int ATTACK_STATISTIC_IS_NOT_VALID_ERROR_CODE = 1128;
    public static final int USER_ATTACK_STATISTIC_SUMMARY_IS_NOT_VALID_ERROR_CODE = 1129;
    /**
     * Past 06 the already-exists codes follow their own order, so 1207 is an admin notification
     * while 1007 is a notification source.
     */
    public static final int APPLICATION_ALREADY_EXISTS_ERROR_CODE = 1201;
    public static final int ATTACK_ALREADY_EXISTS_ERROR_CODE = 1202;
    public static final int CONFIGURATION_ALREADY_EXISTS_ERROR_CODE = 1203;
    public static final int IDENTIFIER_ALREADY_EXISTS_ERROR_CODE = 1204;
    public static final int TENANT_ALREADY_EXISTS_ERROR_CODE = 1205;
    public static final int USER_ALREADY_EXISTS_ERROR_CODE = 1206;
    public static final int ADMIN_NOTIFICATION_ALREADY_EXISTS_ERROR_CODE = 1207;
    public static final int NOTIFICATION_ALREADY_EXISTS_ERROR_CODE = 1208;
    public static final int APPLICATION_API_KEY_ALREADY_EXISTS_ERROR_CODE = 1209;
    /**
     * 1301 to 1303 cover provider communication, provider configuration and an unexpected
     * authentication failure.
     */
    public static final int PROVIDER_COMMUNICATION_ERROR_ERROR_CODE = 1301;
    public static final int PROVIDER_CONFIGURATION_EXCEPTION_ERROR_CODE = 1302;
    public static final int UNEXPECTED_AUTHENTICATION_ERROR_CODE = 1303;
    // Connection
    public static final int CONNECTION_ERROR_ERROR_CODE = 2000;
    /**
     * Connection codes stand apart from server codes: 2000 general connection failure, 2500 no
     * internet, 3000 generic network error.
     */
    public static final int NO_INTERNET_CONNECTION_ERROR_CODE = 2500;
    public static final int GENERIC_NETWORK_ERROR_ERROR_CODE = 3000;
    // Unknown
    public static final int UNKNOWN_ERROR_ERROR_CODE = 9999;

}
