/*
 * Receives in-app broadcasts that carry a push's notice type and demand id. For type "7" it
 * records the demand id, together with a deadline five minutes from now, as a ReceiverBean
 * appended to a JSON list in the "Count" preference. The static fields share countdown state with
 * other code, and the nested timer updates two of them as it runs.
 */
package com.belrimex.qiyunbaoshipper.app.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.CountDownTimer;
import android.util.Log;

import com.belrimex.application.BaseConstants;
import com.belrimex.qiyunbaoshipper.bean.ReceiverBean;
import com.belrimex.util.PreferencesUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class MyBroadCastReceiver extends BroadcastReceiver {
    public static boolean isCountDown=false;
    public static long nowTime;
    public static String demand_id = "";
    static int i = 0;
    public ArrayList<ReceiverBean>  beans;

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.v("tag","接收到消息:"+intent.getStringExtra("type"));
        // The "type" extra is compared as a string, matching how the push receiver sends it.
        if (intent.getStringExtra("type").equals("7")) {
            Log.v("tag", "MyBroadCastReceiver : type = 7");
            isCountDown=true;
            demand_id = intent.getStringExtra("id");
            //保存id
            String fiveCount = PreferencesUtils.getStringPreferences(BaseConstants.AccountManager_NAME, "Count", "");
            Type classType=new TypeToken<ArrayList<ReceiverBean>>(){}.getType();
            if(!fiveCount.equals("")) {
                beans  = new Gson().fromJson(fiveCount,classType);
            }else{
                beans=new ArrayList<>();
            }
            // 300000 ms is 5 × 60 × 1000, five minutes; a broadcast at 1,000,000 ms stores a
            // deadline of 1,300,000.
            long time =System.currentTimeMillis()+300000L;
            ReceiverBean bean=new ReceiverBean(demand_id,time);
            // Appends without checking for an existing entry with the same id, so a repeated push
            // adds another entry.
            beans.add(bean);
            String saveData=new Gson().toJson(beans);
            PreferencesUtils.setStringPreferences(BaseConstants.AccountManager_NAME, "Count",saveData);
        }
    }



    /**
     * On each tick it stores the remaining milliseconds in nowTime, and when it finishes it clears
     * isCountDown.
     */
    class MyCountDownTimer extends CountDownTimer {

        public MyCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            isCountDown=false;
        }

        @Override
        public void onTick(long millisUntilFinished) {
            nowTime = millisUntilFinished;
        }
    }
}
