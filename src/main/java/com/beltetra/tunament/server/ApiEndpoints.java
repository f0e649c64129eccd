package com.beltetra.tunament.server;

/**
 * Each URL is a full string with the host repeated, so moving the server means editing every
 * constant, not only BASE_URL and ADMIN_URL.
 */
public class ApiEndpoints {

    /**
     * This value and API_KEY are compiled into the app, so changing either needs a new build.
     */
    public static final String CLIENT_SECRET = "YOUR_CLIENT_SECRET";
    // Auth API
    public static final String INSERT_USER = "https://api.gameserver.example/game_app/admy.php";
    public static final String LOGIN = "https://api.gameserver.example/game_app/login.php";

    /**
     * The same file names exist under both game_app and admin (admy.php, dbp.php,
     * deposit_request.php). The folder decides which one a request reaches.
     */
    public static final String INSERT_USER_ADMIN = "https://api.gameserver.example/admin/admy.php";
    public static final String LOGIN_ADMIN = "https://api.gameserver.example/admin/login.php";


    public static final String GET_USERS = "https://api.gameserver.example/game_app/dbp.php";
    /**
     * Requests go to these paths exactly as spelled here, so altering a spelling changes which
     * file is called.
     */
    public static final String GET_PLAYERS = "https://api.gameserver.example/game_app/get_playears.php";
    public static final String JOIN_MATCH = "https://api.gameserver.example/game_app/join_match_adv.php";
    public static final String MONEY_Transfer = "https://api.gameserver.example/game_app/transfer.php";
    public static final String BUNOSEClamed = "https://api.gameserver.example/game_app/fast_clamed.php";
    public static final String FastDipu_Check = "https://api.gameserver.example/game_app/first_deposit.php";
    public static final String COVER_update = "https://api.gameserver.example/game_app/cover.php";
    public static final String Update_Request = "https://api.gameserver.example/game_app/update.php";
    public static final String Match_Result_get = "https://api.gameserver.example/game_app/get_match.php";
    public static final String Get_Match_Details = "https://api.gameserver.example/game_app/get_match_by_id.php";
    public static final String Upload_Image = "https://api.gameserver.example/game_app/upload_image.php";



    public static final String Leaderboard = "https://api.gameserver.example/game_app/leaderboard.php";
    public static final String Match_Result = "https://api.gameserver.example/game_app/match_result.php";
    public static final String BASE_URL = "https://api.gameserver.example/game_app/";
    public static final String BALANCE_EXCHANGE = "https://api.gameserver.example/game_app/balance_exchange.php";
    public static final String ADMIN_URL = "https://api.gameserver.example/admin/";
    public static final String GET_PLAYERS_ADMIN = "https://api.gameserver.example/admin/get_match_players.php";
    public static final String GET_USERS_ADMIN = "https://api.gameserver.example/admin/dbp.php";
    public static final String Verify_Match = "https://api.gameserver.example/game_app/verify_match.php";


    /**
     * The URL ends with ?mode=, so the caller must append the mode value. Without it the parameter
     * is sent empty.
     */
    public static final String GET_MATCH = "https://api.gameserver.example/game_app/getMatch_List.php?mode=";
    public static final String API_URL_CREATE_MATCH = "https://api.gameserver.example/admin/create_match.php";
    public static final String API_KEY = "YOUR_API_KEY";
    public static final String admin_login = "https://api.gameserver.example/admin/admin_login_api.php";
    public static final String DASHBOARD_ADMIN = "https://api.gameserver.example/admin/dashboard.php";
    public static final String ADMIN_ACTION = "https://api.gameserver.example/admin/admin_action.php";
    public static final String DEPOSIT_REQUEST = "https://api.gameserver.example/game_app/deposit_request.php";
    public static final String DEPOSIT_REQUEST_ADMIN = "https://api.gameserver.example/admin/deposit_request.php";
    public static final String WITHDRAW_REQUEST = "https://api.gameserver.example/game_app/withdraw_requste.php";
    public static final String WITHDRAW_REQUEST_ADMIN = "https://api.gameserver.example/admin/verify_deposit.php";
    public static final String RESULT_REQUEST_ADMIN = "https://api.gameserver.example/admin/insert_result.php";

}
