package com.belrimex;

import com.belrimex.qiyunbaoshipper.app.LoginActivity;
import com.belrimex.qiyunbaoshipper.app.MainActivity;
import com.belrimex.qiyunbaoshipper.app.R;
import com.belrimex.qiyunbaoshipper.app.StartActivity;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class LoginTest extends AppTestBase {

    @Test
    public void startWithoutSavedLoginOpensLogin() {
        start(StartActivity.class);
        waitForStart(LoginActivity.class);
    }

    @Test
    public void goodPasswordOpensMain() {
        loginAs("13800000001", "123456");
    }

    @Test
    public void wrongPasswordStays() {
        LoginActivity login = start(LoginActivity.class);
        type(login, R.id.et_log_username, "13800000001");
        type(login, R.id.et_log_password, "bad");
        click(login, R.id.btn_login);
        waitForToast("密码错误");
        assertEquals(null, nextStarted());
    }
}
