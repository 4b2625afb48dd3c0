/*
 * Holds one server reply as a generic envelope: a status code in rescode to compare with the
 * constants below, a message, a typed payload in data, and extra list, paging and timing fields.
 * Every field carries Gson's @Expose, so it is read or written when Gson is built to honour that
 * annotation. By default Gson keys each field by its own name, so LookPath and ServerTime map to
 * capitalised keys. Comparing getRescode() with these constants comes before getData(), since data
 * stays null when a reply carries none.
 */
package com.belrimex.base;

import com.google.gson.annotations.Expose;

import java.util.ArrayList;

public class DataResult<T> {
    // 返回状态码
    public static final int RESULT_OK = 200;// 返回成功
    public static final int RESULT_OK_NODATA = 300;// 返回成功无数据
    public static final int RESULT_PHONENULL = 301;// 获取验证码失败，该手机号码不存在
    public static final int RESULT_SENDFAILED = 302;// 验证码短信发送失败请稍后重试,或联系客服
    public static final int RESULT_PARAMWRONG = 303;
    public static final int RESULT_CODEWRONG = 304;// 验证码错误
    public static final int RESULT_REGFAILD = 305;// 注册失败
    public static final int RESULT_ALLREADYREG = 306;// 您已注册
    public static final int RESULT_NOTREGISTER = 307;// 您尚未注册，或登录信息错误
    public static final int RESULT_WRONGPARAM = 308;// 参数不完整
    public static final int RESULT_WRONGCODE = 309;// 此验证码未发送需求，请重新登录
    public static final int RESULT_LOGFAILD = 310;// 登录失败
    public static final int RESULT_DONOTEXIST = 311;// 需求不存在
    public static final int RESULT_PARAMISWRONG = 312;// 参数错误
    public static final int RESULT_OLDCODEWRONG = 313;// 原密码错误
    public static final int RESULT_NEWCODEWRONG = 314;// 两次密码不一致
    public static final int RESULT_BANDFAILD = 316;// 您已被禁止登录，如有疑问请联系客服
    public static final int RESULT_NOTHINGCHANGE = 317;// 无变化，提交失败
    public static final int RESULT_NAMETOLONG = 318;// 姓名过长（大于50）
    public static final int RESULT_SEXWRONG = 319;// 性别值缺失
    public static final int RESULT_NEWPHONEEXIST = 321; // 新手机号码验证失败
    public static final int RESULT_Cache = -1;
    /**
     * Shares the value 401 with RESULT_FAILED, so a comparison against either constant matches the
     * same replies.
     */
    public static final int RESULT_OTHERLOGIN = 401;
    // 返回状态码
    public static final int RESULT_FAIL = 400;//后台接口请求失败
    public static final int RESULT_FAILED = 401;//后台接口请求失败

    @Expose
    private String msg = "";

    @Expose
    private T data;

    @Expose
    private String command = "";

    @Expose
    private int rescode = RESULT_SENDFAILED;

    @Expose
    private String LookPath = "";

    @Expose
    private ArrayList<String> list_photo;

    @Expose
    private ArrayList<String> list_id = new ArrayList<String>();

    @Expose
    private ArrayList<String> list_qyzz = new ArrayList<String>();

    @Expose
    private int[] page;

    //不分页时总记录数
    @Expose
    private int total;

    @Expose
    private String ServerTime;

    @Expose
    private long limitLong;
    
    public long getLimitLong() {
        return limitLong;
    }

    public void setLimitLong(long limitLong) {
        this.limitLong = limitLong;
    }


    public ArrayList<String> getListPhoto() {
        return list_photo;
    }

    public void setListPhoto(ArrayList<String> list_photo) {
        this.list_photo = list_photo;
    }

    public ArrayList<String> getList_id() {
        return list_id;
    }

    public void setList_id(ArrayList<String> list_id) {
        this.list_id = list_id;
    }

    public ArrayList<String> getList_qyzz() {
        return list_qyzz;
    }

    public void setList_qyzz(ArrayList<String> list_qyzz) {
        this.list_qyzz = list_qyzz;
    }

    public String getLookPath() {
        return LookPath;
    }

    public void setLookPath(String lookPath) {
        LookPath = lookPath;
    }

    public int[] getPage() {
        // Lazily creates a three-slot array of zeros so callers can index 0 to 2 without a null
        // check. The array is stored on the object, so later writes into it persist here.
        if (page == null) {
            page = new int[3];
        }
        return page;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }

    public String getCommand() {
        return command;
    }

    public void setCommand(String command) {
        this.command = command;
    }

    public int getRescode() {
        return rescode;
    }

    public void setRescode(int rescode) {
        this.rescode = rescode;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public String getServerTime() {
        return ServerTime;
    }

    public void setServerTime(String serverTime) {
        ServerTime = serverTime;
    }
}
