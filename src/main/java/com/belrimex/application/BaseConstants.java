/*
 * Holds app-wide static settings: server hosts and ports, timeouts, storage paths, preference
 * names and keys, numeric codes, and the strings for the remote endpoints. Most paths and names
 * are built from Save_RootFile, which is read from a string resource through
 * BaseApplication.getInstance(), so the application instance must exist before this class is first
 * initialized. The server base comes from the system property qiyunbao.server, and the endpoint
 * URLs below are built from it. Most fields are public and non-final, so any code can reassign
 * them at run time.
 */
package com.belrimex.application;

import android.os.Environment;

import com.belrimex.qiyunbaoshipper.app.R;

import java.io.File;

public class BaseConstants {

    /**
     * As static final fields with constant values, these are compile-time constants that javac
     * copies into calling code, so reading them does not initialize the class.
     */
    public final static String HostIp = "test-server.example";
    public final static int HostPort = 8155;  //端口号 
    public final static int TimeoutConnection = 5000;  //连接超时  
    public final static int TimeoutSocket = 5000;   //Socket超时

    public static class Extra {
        public static final String IMAGES = "com.nostra13.example.universalimageloader.IMAGES";
        public static final String IMAGE_POSITION = "com.nostra13.example.universalimageloader.IMAGE_POSITION";
    }

    /**
     * Not final, so they can be reassigned; each one holds a full base URL, and the second is the
     * first plus "/v2".
     */
    public static String PACKAGE_ZS = "http://app-server.example:8181/kdx";
    public static String PACKAGE_CS = "http://app-server.example:8181/kdx/v2";

    /**
     * Copies the reference PACKAGE_CS holds during class initialization; reassigning PACKAGE_CS
     * later does not change BEGIN_UTL.
     */
    public static String BEGIN_UTL = PACKAGE_CS;
    /**
     * This resource lookup runs during class initialization, so touching any non-constant member
     * of this class first triggers it.
     */
    public static String Save_RootFile = BaseApplication.getInstance().getString(R.string.app_name_en);

    /**
     * Each of these names is "com.belrimex." + the root name + a suffix; with a root of "app",
     * Settings_NAME is "com.belrimex.app.settings".
     */
    public static String Settings_NAME = "com.belrimex." + Save_RootFile + ".settings";
    public static String AccountManager_NAME = "com.belrimex." + Save_RootFile + ".accountmanager";
    public static String AccountManager_Phone = "com.belrimex." + Save_RootFile + ".phone";
    public static String AccountManager_Password = "com.belrimex." + Save_RootFile + ".password";
    public static String AccountManager_addr = "com.belrimex." + Save_RootFile + ".addr";
    public static String AccountManager_desaddr = "com.belrimex." + Save_RootFile + ".desaddr";
    public static String UPDATE_NAME = "com.belrimex." + Save_RootFile + ".update";
    public static String LastViews_NAME = "com.belrimex." + Save_RootFile + ".lastviews";
    public static String PushInfoServiceName = "com.belrimex." + Save_RootFile + ".pushinfo.Push_Service";
    public static String Settings_Auther = "com.belrimex." + Save_RootFile + ".auther";
    public static String Push_RegisterId = "com.belrimex." + Save_RootFile + ".push.registerId";
    public static String AccountManger_Address = "com.belrimex." + Save_RootFile + ".address";
    /**
     * Adding a File to a String uses its toString(), which gives its path, so this is the external
     * storage path, then "/", the root name and "/cache/portrait/".
     */
    public static String FILE_SAVEPATH = Environment.getExternalStorageDirectory() + "/" + Save_RootFile + "/cache/portrait/";
    public static String Account = "com.belrimex." + Save_RootFile + ".selectjoinmeetinguser";
    public static String CAMERA_PATH = Environment.getExternalStorageDirectory() + File.separator + Save_RootFile + File.separator + "camera";
    public static String CROP_PATH = Environment.getExternalStorageDirectory() + File.separator + Save_RootFile + File.separator + "/crop";
    public static String COMPRESS_PATH = Environment.getExternalStorageDirectory() + File.separator + Save_RootFile + File.separator + "compress";
    public static String CACHE_FILE_PATH = Environment.getExternalStorageDirectory() + File.separator + Save_RootFile + File.separator + "cache/filecache/";
    public static String CACHE_IMG_PATH = Environment.getExternalStorageDirectory() + File.separator + Save_RootFile + File.separator + "cache/imgcache/";
    public static String CACHE_IMG_TEMP_PATH = Environment.getExternalStorageDirectory() + File.separator + Save_RootFile + File.separator + "cache/uploadimg/";
    public static String CACHE_SAVE_IMG_PATH = Environment.getExternalStorageDirectory() + File.separator + Save_RootFile + File.separator + "imgs/";
    public static String CACHE_FACE_IMG_PATH = Environment.getExternalStorageDirectory() + File.separator + Save_RootFile + File.separator + "cache/face";
    /**
     * getPath() gives the same text as the implicit toString() used in the paths above.
     */
    public static String NOMEDIA_PATH = Environment.getExternalStorageDirectory().getPath() + File.separator + Save_RootFile + File.separator + "cache/.nomedia/";
    public static String FACE_IMG_CONTAIN_PATH = "static/image/smiley/";


    public static int DEFAULT_FACE_WIDTH = 40;

    public static int DEFAULT_AVATER_WIDTH = 80;
    public static int DEFAULT_LOG_AVATER_WIDTH = 150;
    public static final int SCALE_DEFAULT = 1;

    public static int RESULT_TEXTSIZE = 10;
    public static int RESULT_PAGECOUNT = 40;
    public static int RESULT_THEMESHIN = 50;
    public static int RESULT_COMMENT_DEFAULT = 20;
    public static int RESULT_COMMENT_PARENT = 30;

    /**
     * Six distinct codes from 0 to 5; each cache file type needs its own value so a given code
     * maps to one kind of file.
     */
    public static final int CACHE_FILETYPE_FILE = 0;
    public static final int CACHE_FILETYPE_FACE_IMG = 1;
    public static final int CACHE_FILETYPE_SAVE_IMG = 2;
    public static final int CACHE_FILETYPE_IMG = 3;
    public static final int CACHE_FILETYPE_IMG_SCALESMALL = 4;
    public static final int CACHE_FILETYPE_IMG_SCALEBIG = 5;
    public static final int StatusCode_OK = 200;
    /**
     * The L suffix makes the product a long: 500 * 1024 = 512000.
     */
    public static final long FILE_IMAGE_MAXSIZE = 500 * 1024L;
    /**
     * Both evaluate to 30000 as int constants.
     */
    public static final int Time_DELAY = 30 * 1000;
    public static final int Time_PERIOD = 30 * 1000;

    /**
     * These image type codes run from 0 to 3 but are not final, so code can reassign them at run
     * time.
     */
    public static int IMGTYPE_INYERCEPT = 0;
    public static int IMGTYPE_SCALE = 1;
    public static int IMGTYPE_HOME = 2;
    public static int IMGTYPE_NORMAL = 3;
    /**
     * Shared mutable coordinates that start at 0.0 until some code assigns them; every reader sees
     * the last write.
     */
    public static double lnt;
    public static double lat;

    /**
     * Short preference keys with no package prefix, unlike the dotted names built from the root
     * name above.
     */
    public static final String SharedPreferences_Settings = "Settings";
    public static final String SharedPreferences_Phone = "Phone";
    public static final String SharedPreferences_Password = "Password";
    public static final String SharedPreferences_LoginInfo = "LoginInfo";
    public static final String SharedPreferences_LastViews = "LastViews";
    public final static String SharedPreferences_isRegisterPhone = "isRegisterPhone";
    public static final String SharedPreferences_RegisterId = "RegisterId";
    public static final String SharedPreferences_StartPic = "StartPic";
    public static final String SharedPreferences_isInstallShortCut = "isInstallShortCut";
    public static final String SharedPreferences_isFirstOpenSoft = "isFirstOpenSoft";
    public static final String SharedPreferences_LastLogin = "LastLogin";
    public static final String SharedPreferences_Address = "Address";
    public static final String SharedPreferences_Jpush = "JpushInfo"; // jpush
    public static final String SharedPreferences_Jpush_RemoveId = "Remove";
    public static final String SharedPreferences_Jpush_Chant = "Chant";
    public static final String SharedPreferences_PushId = "SP_PushId";
    public static final String SharedPreferences_Addr = "addr";
    public static final String SharedPreferences_DesAddr = "desaddr";
    public static final String SharedPreferences_token = "token";
    public static final String PushId = "PushId";
    public static final String SF = "SF";
    public static final boolean isCancelable = true;
    /**
     * The array reference is not final, and its elements can be changed in any case; it holds a
     * single drawable id.
     */
    public static int[] newFunctionHintPics = {

            R.drawable.ic_launcher
    };

    public static final String SharedPreference_Count = "Count";
    public static final String PUSH_TITLE = "通知";
    /**
     * The property is read once, during class initialization, and the default is used when it is
     * unset, so setting it afterwards does not change these URLs; BaseNet ends with "/API6/",
     * while NewBaseNet and TUPIAN end with "/API6" and no slash.
     */
    public static String BaseNet = System.getProperty("qiyunbao.server", "http://203.0.113.12:9001") + "/API6/";
    public static String NewBaseNet = System.getProperty("qiyunbao.server", "http://203.0.113.12:9001") + "/API6";
    public static String TUPIAN = System.getProperty("qiyunbao.server", "http://203.0.113.12:9001") + "/API6";
    /**
     * Because BaseNet already ends in a slash, JIEKOU ends in "/API6/LW.ashx", and YAM_URL adds
     * "/GetCode" to give ".../API6/LW.ashx/GetCode".
     */
    public static String JIEKOU = BaseNet + "LW.ashx";
    public static String YAM_URL = JIEKOU + "/GetCode";
    public static String LOGIN = "Login";
    public static String MSG = "";

    /**
     * Plain operation names with no host or path, unlike JIEKOU and YAM_URL, which are full URLs.
     */
    public static String GETCITY = "GetCityList";
    public static String AUUOUNCEMENT = "Announcement";
    public static String GETHIGH = "GetHaulwayList";
    public static String StatisticsHaulway_browse = "StatisticsHaulway_browse";
    public static String GetHaulwayMsg = "GetHaulwayMsg";
    public static String StatisticsHaulway_tel = "StatisticsHaulway_tel";
    public static String AddHaulwayMsg = "AddHaulwayMsg";
    public static String GetDemandList = "GetDemandList";
    public static String GetOrderList = "GetOrderList";
    public static String CHANGE_PHONE = "";
    public static String GetDemandDetaile = "GetDemandDetaile";
    public static String ChooseCompetition = "ChooseCompetition";
    public static String GetDriverInfo = "GetDriverInfo";
    public static String AddDemand = "AddDemand";
    public static String CancelDemand = "CancelDemand";
    public static String CompetitionList = "CompetitionList";
    public static String GetReceiptPhotoUrls = "GetReceiptPhotoUrls";
    public static String ReadNotice = "ReadNotice";
    public static String GetMyNoticeList = "GetMyNoticeList";
    public static String DelMyNotice = "DelMyNotice";
    public static String GetPosition = "GetPosition";
    public static String GetUserNoticeTotal = "GetUserNoticeTotal";
    public static String CheckCode = "CheckCode";
    public static String GetDemandWay = "GetDemandWay";
    public static String REGISTNEW = "Register_user_new";
    public static String userType = "0";
    public static String GetCode = "GetCode";
    public static String CheckAuthority = "CheckAuthority";
    public static String GetBigCuserCustomerList = "GetBigCuserCustomerList";
    public static String GetCuserBillList = "GetCuserBillList";
    public static String HaulwaySendPhone = "HaulwaySendPhone";
    public static String GetServerTime = "GetServerTime";



    /**
     * Built from BaseNet when the class is initialized, so each one ends in a page or text file
     * path under "/API6/".
     */
    public static String Agreement = BaseNet + "agreement/agreement.html";
    public static String Answer = BaseNet + "answer/state.html";
    public static String CheckUpdate = BaseNet + "app_update/android_update_user.txt";

}
