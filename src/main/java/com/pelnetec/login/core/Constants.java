/*
 * Holds the shared constants for the login code: preference and data keys, action and request
 * codes, the development and production endpoint URLs, HTTP method names, account and provider
 * type codes, OS and terms codes, and server result codes. The Api classes read the URL pairs
 * here, choosing the development or production entry by their developMode flag. They also pass
 * TYPE_HTTP_METHOD_POST to ApiHelper.getJSONFromUrl. Nothing here is computed; every value is a
 * literal.
 */
package com.pelnetec.login.core;

public class Constants {
    // core
    public static final String TAG    = "Login";

    // String - Pref
    public static final String PREF_NAME                      = "LOGIN";

    /**
     * Preference key strings, all distinct from each other; changing one means lookups no longer
     * match values already stored under the old string.
     */
    public static final String PREF_KEY_USER_ID               = "PrefKeyUserID";
    public static final String PREF_KEY_USER_UID              = "PrefKeyUserUID";
    public static final String PREF_KEY_USER_ID_LIST          = "PrefKeyUserIDList";
    public static final String PREF_KEY_USER_ACCOUNT_TYPE     = "PrefKeyUserAccountType";
    public static final String PREF_KEY_USER_ACCESS_KEY       = "PrefKeyUserAccessKey";

    /**
     * Keys for the account most recently signed in, kept apart from the current-user keys above so
     * the two can hold different values.
     */
    public static final String PREF_KEY_LATELY_LOGIN_ACCOUNT_ID   = "PrefKeyLatelyLoginAccountID";
    public static final String PREF_KEY_LATELY_LOGIN_ACCOUNT_TYPE = "PrefKeyLatelyLoginAccountType";

    public static final String PREF_KEY_PLATFORM_FILE_UPLOAD_FOLDER = "PrefKeyPlatFormFileUploadFolder";
    public static final String PREF_KEY_STORE_LOGIN_FACEBOOK_WHETHER = "PrefKeyStoreLoginFacebookWhether";

    public static final String PREF_VALUE_DEFAULT             = "";

    // Intent
    public static final int    INTENT_ACT_LOGIN                                                = 0x00000001;
    /**
     * Consecutive action codes 1 to 7 with no repeats; a new one needs a value not already used so
     * a switch over them stays unambiguous.
     */
    public static final int    INTENT_ACT_LOGIN_MAIN                                           = 0x00000002;
    public static final int    INTENT_ACT_LOGOUT                                               = 0x00000003;
    public static final int    INTENT_ACT_PLATFORM                                             = 0x00000004;
    public static final int    INTENT_ACT_PLATFORM_JOIN                                        = 0x00000005;
    public static final int    INTENT_ACT_PLATFORM_LOGIN                                       = 0x00000006;
    public static final int    INTENT_ACT_WEB                                                  = 0x00000007;

    // Request Code
    public static final int REQUEST_CODE_GOOGLE_SIGN_IN                                        = 0x00000001;
    /**
     * Request codes are not declared in value order (LOGIN is 3, JOIN is 4), so check the whole
     * list before adding one; all eleven are distinct at present.
     */
    public static final int REQUEST_CODE_GOOGLE_ERROR_DIALOG                                   = 0x00000002;
    public static final int REQUEST_CODE_JOIN                                                  = 0x00000004;
    public static final int REQUEST_CODE_LOGIN                                                 = 0x00000003;
    public static final int REQUEST_CODE_ZEPE_LOGIN                                            = 0x00000005;
    public static final int REQUEST_CODE_LOGOUT                                                = 0x00000006;
    public static final int REQUEST_CODE_GOOGLE_PLAY_GAMES_SIGN_IN                             = 0x00000007;
    /**
     * 0x3E8 is 1000 and the KITKAT variant below is 0x3E9, 1001, keeping the two upload codes
     * adjacent and well apart from the small codes.
     */
    public static final int REQUEST_CODE_ZEPE_PLATFORM_FILE_UPLOAD                             = 0x000003E8;
    /**
     * 0x7D0 and 0x7D1 are 2000 and 2001, a third range for the leaderboard and achievement codes.
     */
    public static final int REQUEST_CODE_SOCIAL_GOOGLE_PLAY_GAMES_LEADERBOARD                  = 0x000007D0;
    public static final int REQUEST_CODE_SOCIAL_GOOGLE_PLAY_GAMES_ACHIEVEMENTS                 = 0x000007D1;
    public static final int REQUEST_CODE_ZEPE_PLATFORM_FILE_UPLOAD_KITKAT                      = 0x000003E9;

    // Platform File Upload
    public static final String URL_PLATFORM_PREFIX                                             = "https://portal.sample-games.example";
    /**
     * Full URLs rather than prefix plus path: each starts with the prefix above it, so moving a
     * host means editing the prefix and every URL that repeats it.
     */
    public static final String URL_PLATFORM_CERTIFICATION                                      = "https://portal.sample-games.example/main/sso_process";
    public static final String URL_PLATFORM_UPLOAD_FILE                                        = "https://portal.sample-games.example/board/uploadfile/upfromwebview";
    /**
     * Development twins of the three entries above, with the same paths on a different host.
     */
    public static final String URL_DEV_PLATFORM_PREFIX                                         = "https://portaldev.sample-games.example";
    public static final String URL_DEV_PLATFORM_CERTIFICATION                                  = "https://portaldev.sample-games.example/main/sso_process";
    public static final String URL_DEV_PLATFORM_UPLOAD_FILE                                    = "https://portaldev.sample-games.example/board/uploadfile/upfromwebview";

    // Account Service
    public static final String URL_AUTH_PREFIX                                                 = "https://auth.sample-games.example";
    /**
     * Auth endpoints used by ApiLogin and ApiJoin. Each production URL has a development twin
     * below with the same path, and the Api classes choose between them with their developMode
     * flag.
     */
    public static final String URL_AUTH_UID_REQUEST                                            = "https://auth.sample-games.example/apis/check_access_key";
    public static final String URL_AUTH_PLATFORM_LOGIN_REQUEST                                 = "https://auth.sample-games.example/apis/auth_request";
    public static final String URL_AUTH_SOCIAL_LOGIN_REQUEST                                   = "https://auth.sample-games.example/apis/provider_auth_request";
    public static final String URL_AUTH_PLATFORM_JOIN_REQUEST                                  = "https://auth.sample-games.example/apis/join_request";
    public static final String URL_AUTH_SOCIAL_JOIN_REQUEST                                    = "https://auth.sample-games.example/apis/provider_join_request";
    /**
     * Development host for the auth endpoints; the paths below match the production ones one for
     * one.
     */
    public static final String URL_DEV_AUTH_PREFIX                                             = "https://authdev.sample-games.example";
    public static final String URL_DEV_AUTH_UID_REQUEST                                        = "https://authdev.sample-games.example/apis/check_access_key";
    public static final String URL_DEV_AUTH_PLATFORM_LOGIN_REQUEST                             = "https://authdev.sample-games.example/apis/auth_request";
    public static final String URL_DEV_AUTH_SOCIAL_LOGIN_REQUEST                               = "https://authdev.sample-games.example/apis/provider_auth_request";
    public static final String URL_DEV_AUTH_PLATFORM_JOIN_REQUEST                              = "https://authdev.sample-games.example/apis/join_request";
    public static final String URL_DEV_AUTH_SOCIAL_JOIN_REQUEST                                = "https://authdev.sample-games.example/apis/provider_join_request";

    // API Service
    public static final String URL_API_PREFIX                                                  = "https://api.sample-games.example";
    /**
     * API endpoints used by ApiUtil, ApiLogin.SetBasicProfile, ApiLogin.SetProviderInfo and
     * ApiPlatForm; setbasicprofile is reached from two methods in two classes.
     */
    public static final String URL_API_GET_USER_DETAIL_INFO                                    = "https://api.sample-games.example/account/getprofile";
    public static final String URL_API_SET_USER_DEVICE_INFO                                    = "https://api.sample-games.example/account/setappdevice";
    public static final String URL_API_BASIC_PROFILE_REGISTER                                  = "https://api.sample-games.example/account/setbasicprofile";
    public static final String URL_API_GET_TERM                                                = "https://api.sample-games.example/board/getterm";
    public static final String URL_API_PROVIDER_INFO_REGISTER                                  = "https://api.sample-games.example/account/setproviderinfo";
    /**
     * Development host for the API endpoints; each path below matches its production counterpart.
     */
    public static final String URL_DEV_API_PREFIX                                              = "https://apidev.sample-games.example";
    public static final String URL_DEV_API_GET_USER_DETAIL_INFO                               = "https://apidev.sample-games.example/account/getprofile";
    public static final String URL_DEV_API_SET_USER_DEVICE_INFO                                = "https://apidev.sample-games.example/account/setappdevice";
    public static final String URL_DEV_API_BASIC_PROFILE_REGISTER                              = "https://apidev.sample-games.example/account/setbasicprofile";
    public static final String URL_DEV_API_GET_TERM                                            = "https://apidev.sample-games.example/board/getterm";
    public static final String URL_DEV_API_PROVIDER_INFO_REGISTER                              = "https://apidev.sample-games.example/account/setproviderinfo";

    /**
     * Provider codes kept as strings that equal the account type values further down:
     * TYPE_SOCIAL_FACEBOOK and TYPE_ACCOUNT_FACEBOOK are both 3, TYPE_SOCIAL_GOOGLE_PLUS and
     * TYPE_ACCOUNT_GOOGLE both 2. Keep the two sets in step when editing either.
     */
    public static final String TYPE_SOCIAL_FACEBOOK                                            = "3";
    public static final String TYPE_SOCIAL_GOOGLE_PLUS                                         = "2";

    /**
     * Key names whose value repeats the constant's own name, so two keys clash only if two
     * constants share a name, and a key read back as text shows which constant it came from.
     */
    public static final String PARAM_WEB_URL                                                   = "PARAM_WEB_URL";
    public static final String PARAM_USER_ID                                                   = "PARAM_USER_ID";
    public static final String PARAM_USER_UID                                                  = "PARAM_USER_UID";
    public static final String PARAM_APP_CODE                                                  = "PARAM_APP_CODE";
    public static final String PARAM_APP_KEY                                                   = "PARAM_APP_KEY";
    public static final String PARAM_LOGIN_UTIL_TYPE                                           = "PARAM_LOGIN_UTIL_TYPE";
    public static final String PARAM_SOCIAL_UTIL_TYPE                                          = "PARAM_SOCIAL_UTIL_TYPE";
    public static final String PARAM_LOGIN_TYPE                                                = "PARAM_LOGIN_TYPE";
    public static final String PARAM_IS_GUEST                                                  = "PARAM_IS_GUEST";
    public static final String PARAM_SOCIAL_FACEBOOK_USER_ID                                   = "PARAM_SOCIAL_FACEBOOK_USER_ID";
    public static final String PARAM_SOCIAL_FACEBOOK_FRIEND_LIST                               = "PARAM_SOCIAL_FACEBOOK_FRIEND_LIST";
    public static final String PARAM_SOCIAL_GOOGLE_PLAY_GAMES_LEADERBOARD_ID                   = "PARAM_SOCIAL_GOOGLE_PLAY_GAMES_LEADERBOARD_ID";
    public static final String PARAM_SOCIAL_GOOGLE_PLAY_GAMES_LEADERBOARD_SCORE                = "PARAM_SOCIAL_GOOGLE_PLAY_GAMES_LEADERBOARD_SCORE";
    public static final String PARAM_SOCIAL_GOOGLE_PLAY_GAMES_ACHIEVEMENTS_ID                  = "PARAM_SOCIAL_GOOGLE_PLAY_GAMES_ACHIEVEMENTS_ID";
    public static final String PARAM_SOCIAL_GOOGLE_PLAY_GAMES_ACHIEVEMENTS_INCREMENT_VALUE     = "PARAM_SOCIAL_GOOGLE_PLAY_GAMES_ACHIEVEMENTS_INCREMENT_VALUE";
    public static final String PARAM_FACEBOOK_APP_ID                                           = "PARAM_FACEBOOK_APP_ID";
    public static final String PARAM_SECURITY_KEY                                              = "PARAM_SECURITY_KEY";
    public static final String PARAM_USER_ACCESS_KEY                                           = "PARAM_USER_ACCESS_KEY";
    public static final String PARAM_USER_ACCOUNT_TYPE                                         = "PARAM_USER_ACCOUNT_TYPE";
    public static final String PARAM_LOGIN_VALID_CHECK                                         = "PARAM_LOGIN_VALID_CHECK";

    public static final String PARAM_USER_DETAIL_INFO                                          = "PARAM_USER_DETAIL_INFO";

    public static final String PARAM_VALUE_LOGIN_TYPE_MEMBER                                   = "MEMBER";
    public static final String PARAM_VALUE_LOGIN_TYPE_GUEST                                    = "GUEST";

    /**
     * HTTP method names passed as the third argument of ApiHelper.getJSONFromUrl; every request in
     * the Api classes uses POST.
     */
    public static final String TYPE_HTTP_METHOD_GET                                            = "GET";
    public static final String TYPE_HTTP_METHOD_POST                                           = "POST";

    /**
     * Selector codes, distinct but not in declaration order: registering achievements is 2 and
     * registering leaderboards is 3.
     */
    public static final int    TYPE_SOCIAL_UTIL_FACEBOOK_GET_FRIEND_LIST                       = 0x00000001;
    public static final int    TYPE_SOCIAL_UTIL_GOOGLE_PLAY_GAMES_REGISTER_LEADERBOARDS        = 0x00000003;
    public static final int    TYPE_SOCIAL_UTIL_GOOGLE_PLAY_GAMES_REGISTER_ACHIEVEMENTS        = 0x00000002;
    public static final int    TYPE_SOCIAL_UTIL_GOOGLE_PLAY_GAMES_VIEW_ACHIEVEMENTS            = 0x00000004;
    public static final int    TYPE_SOCIAL_UTIL_GOOGLE_PLAY_GAMES_VIEW_LEADERBOARDS            = 0x00000005;

    /**
     * Three consecutive selector codes, 1 to 3, numbered in the same order as the three request
     * methods in ApiUtil.
     */
    public static final int    TYPE_LOGIN_UTIL_GET_USER_DETAIL_INFO                            = 0x00000001;
    public static final int    TYPE_LOGIN_UTIL_SET_USER_DEVICE_INFO                            = 0x00000002;
    public static final int    TYPE_LOGIN_UTIL_SET_USER_BASIC_INFO                             = 0x00000003;

    /**
     * Account type codes kept as strings, so they can be appended to a form body or stored as text
     * without conversion; single digits need no URL encoding.
     */
    public static final String TYPE_ACCOUNT_ZEPE                                               = "1";
    public static final String TYPE_ACCOUNT_GOOGLE                                             = "2";
    public static final String TYPE_ACCOUNT_FACEBOOK                                           = "3";
    public static final String TYPE_ACCOUNT_GOOGLE_PLAY_GAMES                                  = "4";

    /**
     * Field names for saved account data, in camel case unlike the PARAM keys; they are distinct
     * from each other and from every other key string here.
     */
    public static final String DATA_ACCOUNT_SOCIAL_UID                                         = "accountSocialUID";
    public static final String DATA_ACCOUNT_TYPE                                               = "accountType";
    public static final String DATA_ACCOUNT_PLATFORM_ID                                        = "accountPlatFormID";
    public static final String DATA_ACCOUNT_ID                                                 = "accountID";
    public static final String DATA_ACCOUNT_PWD                                                = "accountPwd";
    public static final String DATA_ACCOUNT_ACCESS_KEY                                         = "accountAccessKey";

    public static final String DATA_VALUE_ACCOUNT_PWD_SOCIAL_DEFAULT                           = "000000";

    /**
     * Goes out as the oscode field of ApiUtil.SetUserDeviceInfo when a caller passes it; it is
     * appended as a plain int, so the body carries oscode=1.
     */
    public static final int TYPE_OS_ANDROID                                                    = 1;

    // Result
    public static final int CODE_RESULT_SUCCESS                                                = 0;
    public static final int CODE_RESULT_LOGIN_FAIL_NO_USER                                     = -9;

    // Term
    public static final int TYPE_PLATFORM_TERM_SERVICE                                         = 1;
    public static final int TYPE_PLATFORM_TERM_PRIVACY                                         = 2;
    public static final int TYPE_PLATFORM_TERM_OPERATIONAL                                     = 3;
}
