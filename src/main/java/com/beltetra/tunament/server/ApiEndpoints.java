/*
 * Keeps the backend's endpoint URLs as constants, each built by appending a path under game_app/,
 * admin/ or users/ to SERVER. Because every constant is static final, it is fixed when the class
 * is first loaded. The tunament.server property must therefore be set before any code touches this
 * class; changing it later changes no URL. Two constants end in a query parameter name and expect
 * the caller to add its value.
 */
package com.beltetra.tunament.server;

/**
 * Every URL the app calls is built from SERVER, the backend's root. SERVER is a setting: the
 * system property "tunament.server" points the app at another server (local runs and tests use
 * it); without it the app calls its own host.
 */
public class ApiEndpoints {

    public static final String SERVER = System.getProperty("tunament.server", "https://api.gameserver.example/");

    public static final String CLIENT_SECRET = "YOUR_CLIENT_SECRET";
    // Auth API
    public static final String INSERT_USER = SERVER + "game_app/admy.php";
    public static final String LOGIN = SERVER + "game_app/login.php";

    /**
     * Admin endpoints reuse the app's file names under the admin/ directory, so INSERT_USER and
     * INSERT_USER_ADMIN differ only by folder.
     */
    public static final String INSERT_USER_ADMIN = SERVER + "admin/admy.php";
    public static final String LOGIN_ADMIN = SERVER + "admin/login.php";


    public static final String GET_USERS = SERVER + "game_app/dbp.php";
    public static final String GET_PLAYERS = SERVER + "game_app/get_playears.php";
    public static final String JOIN_MATCH = SERVER + "game_app/join_match_adv.php";
    public static final String MONEY_Transfer = SERVER + "game_app/transfer.php";
    public static final String BUNOSEClamed = SERVER + "game_app/fast_clamed.php";
    public static final String FastDipu_Check = SERVER + "game_app/first_deposit.php";
    public static final String COVER_update = SERVER + "game_app/cover.php";
    public static final String Update_Request = SERVER + "game_app/update.php";
    public static final String Match_Result_get = SERVER + "game_app/get_match.php";
    public static final String Get_Match_Details = SERVER + "game_app/get_match_by_id.php";
    public static final String Upload_Image = SERVER + "game_app/upload_image.php";



    public static final String Leaderboard = SERVER + "game_app/leaderboard.php";
    public static final String Match_Result = SERVER + "game_app/match_result.php";
    /**
     * BASE_URL and ADMIN_URL are bare directory prefixes for callers that append their own file
     * name.
     */
    public static final String BASE_URL = SERVER + "game_app/";
    public static final String BALANCE_EXCHANGE = SERVER + "game_app/balance_exchange.php";
    public static final String ADMIN_URL = SERVER + "admin/";
    public static final String GET_PLAYERS_ADMIN = SERVER + "admin/get_match_players.php";
    public static final String GET_USERS_ADMIN = SERVER + "admin/dbp.php";
    public static final String Verify_Match = SERVER + "game_app/verify_match.php";


    /**
     * The string ends at mode=, so the caller appends the mode value. For example, GET_MATCH +
     * "solo" ends in getMatch_List.php?mode=solo, and a value with spaces or symbols needs
     * URL-encoding first.
     */
    public static final String GET_MATCH = SERVER + "game_app/getMatch_List.php?mode=";
    public static final String API_URL_CREATE_MATCH = SERVER + "admin/create_match.php";
    public static final String API_KEY = "YOUR_API_KEY";
    public static final String admin_login = SERVER + "admin/admin_login_api.php";
    public static final String DASHBOARD_ADMIN = SERVER + "admin/dashboard.php";
    public static final String ADMIN_ACTION = SERVER + "admin/admin_action.php";
    public static final String DEPOSIT_REQUEST = SERVER + "game_app/deposit_request.php";
    public static final String DEPOSIT_REQUEST_ADMIN = SERVER + "admin/deposit_request.php";
    public static final String WITHDRAW_REQUEST = SERVER + "game_app/withdraw_requste.php";
    public static final String WITHDRAW_REQUEST_ADMIN = SERVER + "admin/verify_deposit.php";
    public static final String FCM = SERVER + "game_app/fcm.php";
    public static final String SLIDER = SERVER + "game_app/slider.php";
    /**
     * Like GET_MATCH, this ends at type= and needs the type value appended by the caller.
     */
    public static final String VIDEO = SERVER + "game_app/video.php?type=";
    public static final String SHOW_PASS = SERVER + "game_app/show_pass.php";
    public static final String SEND_MSG = SERVER + "game_app/send_msg.php";
    public static final String PUSH_NOTIFICATION = SERVER + "game_app/push_notification.php";
    public static final String USER_NOTIFICATION = SERVER + "game_app/user_notification.php";
    /**
     * This is the one endpoint under users/ rather than game_app/ or admin/.
     */
    public static final String UPDATE_USER = SERVER + "users/update_user.php";
    public static final String RESULT_REQUEST_ADMIN = SERVER + "admin/insert_result.php";

}
