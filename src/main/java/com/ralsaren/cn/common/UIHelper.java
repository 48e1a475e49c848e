/*
 * Defines the string keys that screens use to put values into and read them from Intent extras and
 * Bundles. It also provides static helpers that build an Intent for a target Activity, copy an
 * optional Bundle into it, and start it in one of four ways: for a result, as a new task, with a
 * fade animation, or while finishing the caller. It also wraps the default EventBus instance so
 * callers can register, unregister and post through one place. The class holds no state of its
 * own; each method acts only on its arguments and on EventBus.getDefault().
 */
package com.ralsaren.cn.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.ralsaren.cn.R;

import org.greenrobot.eventbus.EventBus;

//页面切换通用类
public class UIHelper {

    /**
     * Every constant below is only a key or value text. The sending and receiving screens must use
     * the same constant, because Bundle lookups match the exact string, and a lookup under a
     * different key returns null or the type's default.
     */
    public static final String DElETE_SPACE = "delete_space";


    /**
     * 应用启动跳转
     */
    public static final String PARAMS_LAUNCHER_OPEN = "launcher_open";


    public static final String PARAMS_GRAVITY = "params_gravity";


    /**
     * PARAMS_TAG, PARAMS_DATA and PARAMS_ID hold short, plain strings such as "tag", "data" and
     * "id", so any other extra written under the same text in one Bundle would overwrite them.
     */
    public static final String PARAMS_TAG = "tag";
    public static final String PARAMS_PUBLIC_KEY = "params_public_key";
    public static final String PARAMS_DATA = "data";


    public static final String PARAMS_STRING_ARRAY = "params_string_array";

    public static final String PARAMS_ID = "id";
    public static final String PARAMS_ROOM_ID = "room_id";
    /**
     * 是否是配置返回首页界面
     */
    public static final String CONFIG_BACK_HOME = "config_back_home";
    /**
     * 跳转首页的封装标记
     */
    public static final String IS_GOTO_HOME_PAGE = "goto_home_page";


    public static final String PARAMS_IS_WIFI_CONNECTED_UPLOAD = "is_wifi_connected_upload";

    public static final String PARAMS_MODULAR = "modular";
    public static final String PARAMS_IS_JUMPTO_LIVINGROOM = "is_jumpto_livingroom";
    public static final String PARAMS_SUBAREA_ID = "subarea_id";
    public static final String PARAMS_NUM = "num";
    public static final String PARAMS_PRESENTER = "presenter";
    /**
     * 购买的商品id
     */
    public static final String PARAMS_GOODS_ID = "goods_id";
    public static final String PARAMS_DEVICE_ID = "device_id";

    /**
     * 加入群成员
     */
    public static final String IS_ADD_MEMBER = "is_add_member";
    public static final String PARAMS_TYPE = "type";
    public static final String PARAMS_IS_CREATOR = "params_is_creator";

    public static final String USER_OPERATION = "operation";
    /**
     * These two constants are values, not keys: they are stored under some key and compared
     * against what is read back, so a change to their text must be made on both sides.
     */
    public static final String TYPE_COPY = "copy";
    public static final String TYPE_MOVE = "move";
    public static final String PARAMS_URL = "url";
    public static final String USER_ID_LIST = "user_id_list";
    public static final String USER_NAME_LIST = "user_name_list";
    public static final String PARAMS_CODE = "code";

    public static final String ITBAR_IS_REQUEST = "requst_itbar";
    public static final String PARAMS_LIST = "list";
    public static final String PARAMS_HEADER_ID = "params_header_id";
    public static final String PARAMS_POSITION = "position";
    public static final String PARAMS_ORDER = "order";

    public static final String TRANSLATEOPENTYPE = "translateopentype";

    public static final String USER_ID = "user_id";
    /**
     * This holds the same text as USER_ID, so a value put under either constant is read back under
     * the other, and writing both into one Bundle keeps only the last value.
     */
    public static final String PARAMS_USER_ID = "user_id";

    public static final String GAME_DATA_LOADING_FINISH = "game_data_loading_finish";

    public static final String PARAMS_GAME_ID = "game_id";
    public static final String PARAMS_GAME_CODE = "game_code";
    public static final String PARAMS_GAME_HEAT = "game_heat";

    public static final String SHARE_SPACE_TYPE = "share_space_type";

    public static final String SPACE_TYPE = "space_type";

    public static final String PARAMS_QUIT_SPACE = "quit_space";

    /**
     * 文件权限
     */
    public static final String PARAMS_PERMISSIONS = "params_permissions";
    /**
     * Each permission key below names a separate extra, so a receiver reads each flag on its own,
     * and a flag that was never put reads back as the getter's default.
     */
    public static final String PARAMS_DELETE_MSG_PERMISSIONS = "params_delete_msg_permissions";
    public static final String PARAMS_DELETE_SHARE_PERMISSIONS = "params_delete_share_permissions";
    public static final String PARAMS_UPDATE_NAME_PERMISSIONS = "params_update_name_permissions";
    public static final String PARAMS_UPDATE_THEME_PERMISSIONS = "params_update_theme_permissions";
    public static final String PARAMS_INVITE_MEMBER_PERMISSIONS = "params_invite_member_permissions";
    public static final String PARAMS_EDIT_NOTE_PERMISSIONS = "params_edit_note_permissions";
    public static final String PARAMS_SHARE_APP_PERMISSIONS = "params_share_app_permissions";
    public static final String PARAMS_SHARE_FOLDER_PERMISSIONS = "params_share_folder_permissions";
    public static final String PARAMS_REMOVE_MEMBER_PERMISSIONS = "params_remove_member_permissions";
    public static final String PARAMS_SHARE_NOTE_PERMISSIONS = "params_share_note_permissions";

    public static final String PARAMS_IS_ADD_NOTE = "params_is_add_note";

    public static final String PARAMS_IS_SINGLE_SPACE_PWD = "params_is_single_space_pwd";

    public static final String TYPE_SHOW_FOLDER_FILE = "show_folder_file";

    public static final String PARAMS_IS_MORE_DATA = "is_more_data";

    /**
     * 当前的主设备
     */
    public static final String CURRENT_MASTER_DEVICE = "current_master_device";

    /**
     * 当前的主设备的名称
     */
    public static final String MASTER_DEVICE_NAME = "master_device_name";


    public static final String PARAMS_FORWARD_TYPE = "forward_type";

    public static final String SPACE_ID = "space_id";

    public static final String ISGROUPUSER = "isGroupUser";

//    关联好友

    public static final String PARAMS_FRIENDS = "params_friends";
    public static final String USER_PUB_KEYS = "UserPubKeys";


    public static final String PARAMS_REMARK = "params_remark";
    public static final String PARAMS_POSITIVE = "params_positive";
    public static final String PARAMS_NEGATIVE = "params_negative";
    public static final String PARAMS_FRIEND_ID = "params_friend_id";
    public static final String PARAMS_HOUSE_FILE_BEAN = "house_file_bean";
    public static final String PARAMS_MODEL = "model";
    public static final String PARAMS_NOTIFI_ID = "notification_id";
    public static final String PLAY_INTERESTS_CODE = "playInterestsCode";
    public static final String PLAY_IS_WAITING = "waiting";


    public static final String AMOUNT = "amount";
    public static final String CONSUME_TOTAL_PRICE = "consume_total_price";


    /**
     * USER_LOGIN and USER_REGISTER are plain values like TYPE_COPY and TYPE_MOVE, and callers can
     * pass them to tell apart two uses of one target screen.
     */
    public static final String USER_LOGIN = "login";
    public static final String USER_REGISTER = "register";

    public static final String PARAMS_AGAIN_PWD = "params_again_pwd";
    public static final String PARAMS_PWD = "params_pwd";
    public static final String PARAMS_SPACE_NAME = "space_name";
    /**
     * 协议
     */
    public static final String USER_AGREEMENT_PROTOCOL = "agreement_protocol";




    public static final String PARAMS_FRIEND_MEMBER = "params_friend_member";

    public static final String PARAMS_SPACE_THEME = "space_theme";
    public static final String PARAMS_AREA_NAME = "area_name";

    public static final String PARAMS_TITLE = "title";
    public static final String PARAMS_CONTENT = "content";
    public static final String PARAMS_GAME = "gameBean";
    public static final String PARAMS_COPYRIGHT_EDIT_BEAN = "copyright_edit_bean";

    /**
     * 文件大小
     */

    public static final String PARAMS_FILE_SIZE = "fileSize";
    public static final String PARAMS_FILE_ID = "fileId";

    public static final String USER_DEPOSIT_DETAILS = "deposit_detail";
    public static final String USER_RECHARGE_DETAILS = "recharge_detail";


    public static final String AT_COUNT = "at_count";


    public static final String UNIQUE_IDENTIFICATION = "uniqueidentification";
    public static final String OPERATION_TYPE = "operation_type";

    /**
     * 公共空间列表
     */

    public static final String USER_PUBLIC_SPACE_LIST = "public_space_list";
    /**
     * 共享空间列表
     */

    public static final String USER_SHARE_SPACE_LIST = "share_space_list";

    /**
     * The TYPE_ constants here are values to compare against, not Bundle keys.
     */
    public static final String TYPE_PUBLIC_SPACE_MANAGER = "public_space_manager";
    public static final String TYPE_SHARE_SPACE_MANAGER = "share_space_manager";
    public static final String TYPE_GOODS_MANAGER_SALE = "goods_manager_sale";

    public static final String PARAMS_IMEI = "imei";

    public static final String PARAMS_MONEY = "money";


    public static final String PARAMS_NAME = "name";


    public static final String PARAMS_IMAGE = "image";


    public static final String TYPE_SEARCH = "search";
    /***
     * 搜索的关键词
     */
    public static final String TYPE_SEARCH_KEY = "search_key";
    /**
     * 余额字段
     */
    public static final String PARAMS_BALANCE = "balance";
    public static final String MEMBER_USER_ID = "memberUserId";
    public static final String MEMBER_USER_NAME = "memberUserName";
    public static final String UNI_SHANGYUNSHNAG = "shangyunshang";

    /**
     * 标签
     */
    public static final String PARAMS_LABEL = "params_label";
    public static final String PARAMS_PERCENT = "params_percent";
    public static final String PARAMS_BEAN = "params_bean";
    public static final String PARAMS_SHARE_LOOK = "share_look";

    public static final String PARAMS_EXTENDS_JSON = "extends_json";

    public static final String PARAMS_APP_ID = "app_id";
    public static final String PARAMS_INVITATION_CODE = "invitation_code";


    public static final String PARAMS_AREA_ID = "area_id";
    public static final String PARAMS_AREA_CODE = "area_code";
    public static final String PARAMS_USE_TIMES = "use_times";
    public static final String PARAMS_PHONE = "phone";

    public static final String PARAMS_START_CODE = "startCode";
    public static final String PARAMS_BOOLEAN ="params_boolean" ;
    public static final String PARAMS_IS_ANSWER_IMMEDIATE = "params_is_answer_immediate";
    public static final String PARAMS_VIEWER ="viewer";

    /**
     * Sets the request code to 1, so the caller's onActivityResult gets requestCode 1 and must
     * check for that number.
     */
    public static void startActivityForResult(Activity activity, Class clazz, Bundle extras) {
        startActivityForResult(activity, clazz, extras, 1);
    }

    /**
     * Passes null extras, so the started Activity gets an Intent with no extras.
     */
    public static void startActivityForResult(Activity activity, Class clazz, int requestCode) {
        startActivityForResult(activity, clazz, null, requestCode);
    }

    /**
     * All result-based launches end here. The requestCode comes back unchanged in the caller's
     * onActivityResult. On Android, a negative code starts the Activity with no result delivered.
     */
    public static void startActivityForResult(Activity activity, Class clazz, Bundle extras, int requestCode) {
        Intent intent = new Intent(activity, clazz);
        // A null Bundle is skipped. Otherwise putExtras copies the Bundle's entries into the
        // Intent, so later changes to the Bundle do not reach the launched screen.
        if (extras != null) {
            intent.putExtras(extras);
        }
        activity.startActivityForResult(intent, requestCode);
    }


    /**
     * Delegates with null extras, so the target Activity gets no extras.
     */
    public static void startActivity(Context context, Class<? extends Activity> clz) {
        startActivity(context, clz, null);

    }


    /**
     * This is the only launcher here that works from any Context, including a Service or the
     * application context, because of the flag added below.
     */
    public static void startActivity(Context context, Class<? extends Activity> clz, Bundle extras) {
        Intent intent = new Intent(context, clz);
        if (extras != null) {
            intent.putExtras(extras);
        }
        // Android requires FLAG_ACTIVITY_NEW_TASK to start an Activity from a non-Activity
        // Context. When the caller is an Activity, the flag can also change which task the new
        // screen joins.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    //动画跳转
    public static void startActivityForAnim(Context context, Class<? extends Activity> clz, Bundle extras) {
        // This method takes a Context but casts it to Activity for the animation, so it only works
        // when an Activity is passed.
        Intent intent = new Intent(context, clz);
        if (extras != null) {
            intent.putExtras(extras);
        }
        // overridePendingTransition must run right after startActivity to apply the fade to this
        // launch. Because the cast comes after the launch, a non-Activity Context still opens the
        // new screen and then throws ClassCastException.
        context.startActivity(intent);
        ((Activity) context).overridePendingTransition(R.anim.alpha_in, R.anim.alpha_out);
    }

    /**
     * Delegates with null extras.
     */
    public static void startActivityAndFinishSelf(Context context, Class<? extends Activity> clz) {
        startActivityAndFinishSelf(context, clz, null);
    }

    /**
     * The new screen is started first and the caller is finished afterwards. Back from the new
     * screen therefore does not return to the caller. As in startActivityForAnim, a non-Activity
     * Context fails at the cast only after the launch.
     */
    public static void startActivityAndFinishSelf(Context context, Class<? extends Activity> clz, Bundle extras) {
        Intent intent = new Intent(context, clz);
        if (extras != null) {
            intent.putExtras(extras);
        }
        context.startActivity(intent);
        ((Activity) context).finish();
    }

    public static void registerEventBus(Object object) {
        if (!EventBus.getDefault().isRegistered(object)) {
            EventBus.getDefault().register(object);
        }
    }

    /**
     * This call is not guarded, unlike registerEventBus, so it relies on the object having been
     * registered first. It should be paired with registerEventBus so the default bus drops its
     * reference and stops delivering events.
     */
    public static void unregisterEventBus(Object object) {
        EventBus.getDefault().unregister(object);
    }

    public static void postEventBus(Object object) {
        EventBus.getDefault().post(object);
    }
}
