package cc.garsavan.chuanyin.activity;

import android.content.Intent;
import android.webkit.WebView;

import cc.garsavan.chuanyin.AppTest;
import cc.garsavan.chuanyin.server.Store;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Registration, the code's resend, the terms page and the password reset, from the login screen. */
public class RegisterTest extends AppTest {
    private static final String PHONE = "13900000001";

    @Test
    public void registerWithCodeFromSmsOpensMainScreen() {
        toVerify("btn_register");
        sms("106905705934449", "您的验证码是" + server.lastCode(PHONE) + "，请勿泄露");
        assertEquals(server.lastCode(PHONE), app.<VerifyActivity>current().ed_VerifyText.getText().toString());
        app.click("btn_right");
        waitOn(SetPassWordActivity.class);
        app.type("ed_password", "secret1");
        app.type("ed_password_again", "secret1");
        app.click("btn_right");
        waitOn(RegisterGenderActivity.class);
        app.click("button_register_girl");
        app.click("captureButton");
        waitOn(SetDetailUserActivity.class);
        submitExpecting("请输入昵称");
        app.type("et_detail_name", "Bob");
        submitExpecting("请选择生日");
        app.click("btn_detail_age");
        app.click("btn_dialog_birth_sure");
        submitExpecting("请选择地区");
        app.click("btn_detail_area");
        app.waitFor(() -> app.find("广东") != null, 5000);
        app.click("广东");
        app.waitFor(() -> app.find("深圳") != null, 5000);
        app.click("深圳");
        app.click("btn_dialog_area_sure");
        app.click("iv_submit");
        waitOn(NewMainActivity.class);
        Store.User u = server.store.users.values().stream().filter(x -> PHONE.equals(x.phone)).findFirst().get();
        assertEquals("secret1", u.password);
        assertEquals("Bob", u.nickName);
        assertEquals(2, u.sex);
        assertEquals("深圳", u.city);
        assertEquals("1990-01-01", u.birthday);
        assertNotNull(u.headPicAddr);
    }

    @Test
    public void registerRefusesBadPhoneCodeAndPasswords() {
        server.seedUser("13900000002", "123456", "Ann");
        toLogin();
        app.click("btn_register");
        typeAndNext("ed_register_phone", "23900000001", "请输入正确的手机号码");
        typeAndNext("ed_register_phone", "13900000002", "新手机号码已注册");
        assertOn(RegisterActivity.class);
        app.type("ed_register_phone", PHONE);
        app.click("btn_right");
        waitOn(VerifyActivity.class);
        String code = server.lastCode(PHONE);
        typeAndNext("ed_verify_text", "12345", "请输入6位验证码");
        typeAndNext("ed_verify_text", code.equals("000000") ? "111111" : "000000", "验证码不正确");
        assertOn(VerifyActivity.class);
        app.type("ed_verify_text", code);
        app.click("btn_right");
        waitOn(SetPassWordActivity.class);
        typeAndNext("ed_password", "12345", "密码长度不能少于6位");
        app.type("ed_password_again", "secret2");
        typeAndNext("ed_password", "secret1", "两次输入的密码不一致");
        assertOn(SetPassWordActivity.class);
    }

    @Test
    public void codeIsSentAgainAfterTheWait() {
        toVerify("btn_register");
        String first = server.lastCode(PHONE);
        VerifyActivity verify = app.current();
        assertFalse(verify.btn_sendVerify_again.isEnabled());
        verify.timeSeconds = 2;
        assertTrue(app.waitFor(() -> verify.btn_sendVerify_again.isEnabled(), 5000));
        clickExpecting("btn_sendVerify_again", "验证码已发送");
        assertNotEquals(first, server.lastCode(PHONE));
        app.type("ed_verify_text", server.lastCode(PHONE));
        app.click("btn_right");
        waitOn(SetPassWordActivity.class);
    }

    @Test
    public void termsLinkShowsServerTermsPage() throws IOException {
        toLogin();
        app.click("btn_register");
        app.click("tv_register_terms_of_service");
        assertOn(WebViewActivity.class);
        String url = shadowOf((WebView) app.find("webView")).getLastLoadedUrl();
        assertEquals(server.baseUrl() + "/cyServer/terms.jsp", url);
        try (InputStream in = new URL(url).openStream()) {
            assertTrue(new String(in.readAllBytes(), Charset.forName("GBK")).contains("服务条款"));
        }
    }

    @Test
    public void forgotPasswordSetsNewPasswordThatLogsIn() {
        server.seedUser(PHONE, "123456", "Ann");
        toLogin();
        app.click("tv_forget_secret");
        typeAndNext("ed_register_phone", "13900000009", "此电话号码未注册");
        toVerify(null);
        app.type("ed_verify_text", server.lastCode(PHONE));
        app.click("btn_right");
        waitOn(SetPassWordActivity.class);
        app.type("ed_password", "newpass");
        app.type("ed_password_again", "newpass");
        app.click("btn_right");
        waitOn(LoginActivity.class);
        assertEquals("密码修改成功", ShadowToast.getTextOfLatestToast());
        app.type("ed_login_phone", PHONE);
        app.type("ed_login_password", "newpass");
        app.click("btn_login");
        waitOn(NewMainActivity.class);
    }

    /** From the login screen (button given) or the phone screen (null): sends the phone and waits for the code screen. */
    private void toVerify(String button) {
        if (button != null) {
            toLogin();
            app.click(button);
        }
        app.type("ed_register_phone", PHONE);
        app.click("btn_right");
        waitOn(VerifyActivity.class);
    }

    private void typeAndNext(String field, String text, String toast) {
        app.type(field, text);
        clickExpecting("btn_right", toast);
    }

    private void submitExpecting(String toast) {
        clickExpecting("iv_submit", toast);
    }

    private void clickExpecting(String button, String toast) {
        int shown = ShadowToast.shownToastCount();
        app.click(button);
        app.waitFor(() -> ShadowToast.shownToastCount() > shown, 5000);
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
    }

    /** Delivers an SMS as the system does: an ordered SMS_RECEIVED broadcast with a 3GPP SMS-DELIVER PDU (UCS-2 text). */
    private void sms(String from, String body) {
        ByteArrayOutputStream pdu = new ByteArrayOutputStream();
        pdu.write(0);
        pdu.write(0x04);
        pdu.write(from.length());
        pdu.write(0x81);
        String digits = from.length() % 2 == 0 ? from : from + "F";
        for (int i = 0; i < digits.length(); i += 2) {
            pdu.write(Character.digit(digits.charAt(i + 1), 16) << 4 | Character.digit(digits.charAt(i), 16));
        }
        pdu.write(0);
        pdu.write(0x08);
        pdu.writeBytes(new byte[] {0x52, 0x10, 0x10, 0x21, 0x43, 0x65, 0x00});
        byte[] text = body.getBytes(StandardCharsets.UTF_16BE);
        pdu.write(text.length);
        pdu.writeBytes(text);
        app.app().sendOrderedBroadcast(new Intent("android.provider.Telephony.SMS_RECEIVED")
                .putExtra("pdus", new Object[] {pdu.toByteArray()}).putExtra("format", "3gpp"), null);
        app.settle(300);
    }
}
