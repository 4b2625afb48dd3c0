/*
 * Handles JPush SDK broadcasts. Every incoming intent first has its extras JSON saved into the
 * "JpushInfo" preference, which holds a JSON map from message id to that push's extras. On arrival
 * only, the push is also relayed as an in-app broadcast chosen by notice_type. When the user opens
 * a notification, the stored entry is looked up by message id, removed, and turned into an
 * activity intent chosen by demand_type and notice_type. If LocalMetheds.isRunningApp reports the
 * package is not running, MainActivity is usually started before the detail screen. Every other
 * action is only logged.
 */
package com.belrimex.qiyunbaoshipper.app.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

import com.belrimex.application.BaseConstants;
import com.belrimex.qiyunbaoshipper.app.MainActivity;
import com.belrimex.qiyunbaoshipper.app.NeedDetailActivity;
import com.belrimex.qiyunbaoshipper.app.NeedDetailNoListViewActivity;
import com.belrimex.qiyunbaoshipper.app.QueryDetailActivity;
import com.belrimex.qiyunbaoshipper.app.R;
import com.belrimex.qiyunbaoshipper.bean.NotificationInfo;
import com.belrimex.util.JsonUtils;
import com.belrimex.util.LocalMetheds;
import com.belrimex.util.PreferencesUtils;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 自定义接收器
 */
public class JPushReceiver extends BroadcastReceiver {
    private static final String TAG = "JPush";
    /**
     * Set by processCustomMessage from each push's demand_type and read only there, so it holds
     * the last value this receiver instance parsed.
     */
    private String demandType;
    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle bundle = intent.getExtras();
        Log.d(TAG, "[MyReceiver] onReceive - " + intent.getAction() + ", extras: " + printBundle(bundle));
        // Runs for every action before dispatch, so each push's extras are stored under its
        // message id before the opened branch reads them back; the in-app broadcasts go out only
        // when a push arrives, not again when its notification is opened.
        processCustomMessage(context, bundle, !JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction()));
        if (JPushInterface.ACTION_REGISTRATION_ID.equals(intent.getAction())) {
            String regId = bundle.getString(JPushInterface.EXTRA_REGISTRATION_ID);
            Log.d(TAG, "[MyReceiver] 接收Registration Id : " + regId);

        } else if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {
            Log.d(TAG, "[MyReceiver] 接收到推送下来的自定义消息: " + bundle.getString(JPushInterface.EXTRA_MESSAGE));

        } else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent.getAction())) {
            Log.d(TAG, "[MyReceiver] 接收到推送下来的通知");
            int notifactionId = bundle.getInt(JPushInterface.EXTRA_NOTIFICATION_ID);
            Log.d(TAG, "[MyReceiver] 接收到推送下来的通知的ID: " + notifactionId);

        } else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
            Log.d(TAG, "[MyReceiver] 用户点击打开了通知");
            Intent i = null;


            // This is the key processCustomMessage used when it stored this push's extras earlier
            // in the same onReceive call.
            String msgid = bundle.getString(JPushInterface.EXTRA_MSG_ID);

            // TypeToken keeps the generic parameters that Gson needs to rebuild
            // HashMap<String,String>; the second token turns one stored extras string into a
            // NotificationInfo.
            Type classtype = new TypeToken<HashMap<String,String>>(){}.getType();
            Type classtype_in=new TypeToken<NotificationInfo>(){}.getType();
            String data = PreferencesUtils.getStringPreferences(BaseConstants.AccountManager_NAME, "JpushInfo","0");

            HashMap<String,String> map = null;
            if(!(data.equals(""))) {
                map = new Gson().fromJson(data, classtype);
            }

            // Each map value is itself a JSON string, so it is parsed a second time. Gson returns
            // null when the id has no entry, and the check below stops there.
            NotificationInfo noinfo = new Gson().fromJson(map.get(msgid), classtype_in);
            // A notification without extras has no entry: there is nothing to open.
            if (noinfo == null) {
                return;
            }
            System.out.println("info-->"+noinfo.getDemand_id());

            // Removing the opened entry and writing the map back keeps it from growing. Opening
            // the same notification again finds no entry and returns.
            map.remove(msgid);
            String saveData = new Gson().toJson(map);
            System.out.println("jPUSH-->" + saveData);
            PreferencesUtils.setStringPreferences(BaseConstants.AccountManager_NAME, "JpushInfo", saveData);
            // An empty or missing demand_type selects the screen by notice_type; any non-empty
            // demand_type opens QueryDetailActivity instead.
            if(noinfo.getDemand_type()==null||noinfo.getDemand_type().equals("")) {
                // 1 and 5 open NeedDetailActivity with a status text; 2 and 8 open MainActivity; 3
                // opens QueryDetailActivity; 9 and 6 open NeedDetailNoListViewActivity with a
                // status text or a layout id as "type"; 7 opens NeedDetailActivity with no extra.
                // Any other type returns without opening anything.
                switch (noinfo.getNotice_type()) {
                    case "1":
                    case "5":
                        i = new Intent(context, NeedDetailActivity.class);
                        i.putExtra("status", "审核通过");
                        break;
                    case "2":
                    case "8":
                        i = new Intent(context, MainActivity.class);
                        // The same action value the demand_type branch passes to MainActivity when
                        // the app is not running.
                        i.putExtra("action", 20);
                        break;
                    case "3":
                        i = new Intent(context, QueryDetailActivity.class);
                        break;
                    case "9":
                        i = new Intent(context, NeedDetailNoListViewActivity.class);
                        i.putExtra("status", "流标");
                        break;
                    case "6":
                        i = new Intent(context, NeedDetailNoListViewActivity.class);
                        i.putExtra("type", R.id.layout_need_fail);
                        break;
                    case "7":
                        i = new Intent(context, NeedDetailActivity.class);
                        break;
                    default:
                        return;
                }
                Log.v("tag", "Jpuash:" + noinfo.getDemand_id());
                // Every target gets demand_id under "id", including MainActivity for types 2 and
                // 8.
                i.putExtra("id", noinfo.getDemand_id());

                // NEW_TASK is required because a receiver's context is not an Activity. CLEAR_TOP
                // reuses an existing instance of the target and finishes the activities above it.
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                if (!LocalMetheds.isRunningApp(context, "com.belrimex.qiyunbaoshipper.app")) {
                    // Types 2, 8 and 7 start only their target and return, skipping the shared
                    // start below. Other types start MainActivity with action 10 first and then
                    // fall through, so the target opens above it. Example: notice_type "3" while
                    // not running starts MainActivity(action 10), then QueryDetailActivity(id).
                    if (noinfo.getNotice_type().equals("2") || noinfo.getNotice_type().equals("8") || noinfo.getNotice_type().equals("7")) {
                        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        context.startActivity(i);
                        return;
                    } else {
                        Intent main = new Intent(context, MainActivity.class);
                        main.putExtra("action", 10);
                        main.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        context.startActivity(main);
                    }
                }
            }else{
                i = new Intent(context, QueryDetailActivity.class);
                i.putExtra("id", noinfo.getDemand_id());

                // demand_type "1-1", "1-2" or "-1" sets type 1; any other non-empty value, e.g.
                // "2-1", sets type 2.
                if(noinfo.getDemand_type().equals("1-1")||noinfo.getDemand_type().equals("1-2")||noinfo.getDemand_type().equals("-1")){
                    i.putExtra("type", 1);
                }else{
                    i.putExtra("type", 2);
                }
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                // In this branch MainActivity with action 20 always goes first when the app is not
                // running; the query screen follows from the shared start below.
                if (!LocalMetheds.isRunningApp(context, "com.belrimex.qiyunbaoshipper.app")) {
                    Intent main = new Intent(context, MainActivity.class);
                    main.putExtra("action", 20);
                    main.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    context.startActivity(main);
                }
            }

            // Reached by every opened path except the early returns above.
            context.startActivity(i);

        } else if (JPushInterface.ACTION_RICHPUSH_CALLBACK.equals(intent.getAction())) {
            Log.d(TAG, "[MyReceiver] 用户收到到RICH PUSH CALLBACK: " + bundle.getString(JPushInterface.EXTRA_EXTRA));

        } else if(JPushInterface.ACTION_CONNECTION_CHANGE.equals(intent.getAction())) {
            boolean connected = intent.getBooleanExtra(JPushInterface.EXTRA_CONNECTION_CHANGE, false);
            Log.w(TAG, "[MyReceiver]" + intent.getAction() +" connected state change to "+connected);
        } else {
            Log.d(TAG, "[MyReceiver] Unhandled intent - " + intent.getAction());
        }
    }

    // 打印所有的 intent extra 数据
    private static String printBundle(Bundle bundle) {
        // Builds one "key:..., value:..." line per extra for the log. The notification id and
        // connection flag use their typed getters because getString returns null for non-string
        // values.
        StringBuilder sb = new StringBuilder();
        for (String key : bundle.keySet()) {
            if (key.equals(JPushInterface.EXTRA_NOTIFICATION_ID)) {
                sb.append("\nkey:" + key + ", value:" + bundle.getInt(key));
            }else if(key.equals(JPushInterface.EXTRA_CONNECTION_CHANGE)){
                sb.append("\nkey:" + key + ", value:" + bundle.getBoolean(key));
            } else if (key.equals(JPushInterface.EXTRA_EXTRA)) {
                if (bundle.getString(JPushInterface.EXTRA_EXTRA).isEmpty()) {
                    Log.i(TAG, "This message has no Extra data");
                    continue;
                }

                try {
                    // Each top-level field of the extras JSON becomes its own log line, read with
                    // optString. Malformed JSON is logged, and the remaining keys are still
                    // printed.
                    JSONObject json = new JSONObject(bundle.getString(JPushInterface.EXTRA_EXTRA));
                    Iterator<String> it =  json.keys();

                    while (it.hasNext()) {
                        String myKey = it.next().toString();
                        sb.append("\nkey:" + key + ", value: [" +
                                myKey + " - " +json.optString(myKey) + "]");
                    }
                } catch (JSONException e) {
                    Log.e(TAG, "Get message extra JSON error!");
                }

            } else {
                sb.append("\nkey:" + key + ", value:" + bundle.getString(key));
            }
        }
        return sb.toString();
    }

    // 保存推送附加数据，并按通知类型发送广播
    private void processCustomMessage(Context context, Bundle bundle, boolean broadcast) {
        Type classtype = new TypeToken<HashMap<String, String>>() {
        }.getType();
        String extras = bundle.getString(JPushInterface.EXTRA_EXTRA);
        System.out.println("extras---------------------->"+extras);
        HashMap<String,String> info;
        // The default "0" means no map has been stored yet, so a fresh one is started.
        String data = PreferencesUtils.getStringPreferences(BaseConstants.AccountManager_NAME, "JpushInfo","0");
        if(!data.equals("0")) {
            info = new Gson().fromJson(data, classtype);
        }else{
            info=new HashMap<>();
        }
        // A push without extras adds nothing, but the existing map is still written back
        // unchanged.
        if (extras != null && extras.length() != 0) {
            JsonElement jsonElement = JsonUtils.getJsonElement(extras);
            JsonObject jsonObject = JsonUtils.getJsonObject(jsonElement);

            // The message id becomes the map key that the opened branch reads.
            String msgid = bundle.getString(JPushInterface.EXTRA_MSG_ID);
            String type = JsonUtils.getJsonString(jsonObject.get("notice_type"));
            if (jsonObject != null) {
                demandType = JsonUtils.getJsonString(jsonObject.get("demand_type"));
                Intent boardintent = new Intent();
                // setPackage limits delivery to receivers in this app's own package.
                boardintent.setPackage(context.getPackageName());
                // Broadcasts go out only when demand_type is empty (and not on opening). Notice
                // type 2 goes to needlist, 3 to query, 5 and 6 to neednolist, and 7 to
                // fivetimecount; 0 and unlisted types send nothing.
                if (broadcast && (demandType == null || demandType.equals(""))) {
                    switch (type) {
                        case "2":
                            boardintent.putExtra("id", JsonUtils.getJsonString(jsonObject.get("demand_id")));
                            boardintent.putExtra("type", type);
                            boardintent.setAction("com.android.action.needlist");
                            context.sendBroadcast(boardintent);
                            break;
                        case "3":
                            boardintent.putExtra("id", JsonUtils.getJsonString(jsonObject.get("demand_id")));
                            boardintent.putExtra("type", type);
                            boardintent.setAction("com.android.action.query");
                            context.sendBroadcast(boardintent);

                            break;
                        case "5":
                        case "6":
                            boardintent.putExtra("id", JsonUtils.getJsonString(jsonObject.get("demand_id")));
                            boardintent.putExtra("type", type);
                            boardintent.setAction("com.android.action.neednolist");
                            context.sendBroadcast(boardintent);

                            break;
                        case "7":
                            Log.v("tag", "type为7");
                            boardintent.putExtra("id", JsonUtils.getJsonString(jsonObject.get("demand_id")));
                            boardintent.putExtra("type", type);
                            boardintent.setAction("com.android.action.fivetimecount");
                            context.sendBroadcast(boardintent);
                            break;
                        case "0":
                            break;

                    }
                }
            }
            // Stores the re-serialized extras under the message id, replacing any earlier entry
            // with that id. Example: id "abc" with extras {"notice_type":"3","demand_id":"12"}
            // gives the map {"abc":"{\"notice_type\":\"3\",\"demand_id\":\"12\"}"}.
            info.put(msgid,new Gson().toJson(jsonElement));
        }
        String saveData = new Gson().toJson(info);
        System.out.println("jPUSH-->" + saveData);
        // Persisting the map lets a later onReceive call, possibly on a new receiver instance,
        // find the entry when the notification is opened.
        PreferencesUtils.setStringPreferences(BaseConstants.AccountManager_NAME, "JpushInfo", saveData);


    }

    /**
     * Parses the push extras and plays R.raw.jb once when notice_type is 7. optInt with default -1
     * means an absent or non-numeric notice_type plays nothing; a string "7" is coerced to 7.
     */
    private void showMessage(Context context ,Intent intent) {
        Bundle bundle = intent.getExtras();
        String message= bundle.getString(JPushInterface.EXTRA_EXTRA);

        JSONObject jsonObj = null;
        try {
            jsonObj = new JSONObject(message);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (jsonObj.optInt("notice_type", -1)==7) {
            try {
                // Exceptions from playback are swallowed, so a sound failure does not propagate
                // out of the method.
                playSound(context, R.raw.jb);
            }catch (Exception e){

            }
        }
    }

    /**
     * 播放一次提示音
     * @param ring
     * @throws IllegalArgumentException
     * @throws SecurityException
     */
    private void playSound(Context context, int ring) throws IllegalArgumentException, SecurityException {

        // MediaPlayer.create returns an already prepared player, so start can follow without
        // calling prepare.
        final MediaPlayer mediaPlayer = MediaPlayer.create(context, ring);


        Log.v("tag", "音乐正在准备");

            if (mediaPlayer.isPlaying()) {
                mediaPlayer.reset();
            }

            mediaPlayer.start();

            //监听播放完毕
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    // Stopping and releasing on completion frees the player's native resources.
                    // The callbacks reach the player through the final local variable.
                    mediaPlayer.stop();
                    mediaPlayer.release();

                }
            });

            // Performs the same cleanup on error; returning false reports the error as not
            // handled.
            mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    mediaPlayer.stop();
                    mediaPlayer.release();
                    return false;
                }
            });

    }
}
