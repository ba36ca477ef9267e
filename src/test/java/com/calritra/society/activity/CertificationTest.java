/*
 * Robolectric tests of the real-name check page opened from MyFeedDetailActivity under the key
 * "Certification": its field-by-field refusals, a successful check that stores the verified name
 * and ID number, the network-failure message, the ID and phone rules of PhoneNumberValidator, and
 * an expired token that ends the session and opens LoginActivity.
 */
package com.calritra.society.activity;

import android.content.Intent;

import com.calritra.society.AppTest;
import com.calritra.society.model.BaseConfig;
import com.synelio.base.store.AppConfig;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.text.ParseException;

import unnamed.PhoneNumberValidator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The real-name check (page "Certification"), and the forced logout a user/ reply can bring.
 */
public class CertificationTest extends AppTest {
    private static final String PHONE = "13800000003";

    /**
     * Opens the page through openPage with no bundle; the page shows the logged-in user's mobile
     * number.
     */
    private static CertificationActivity openCertification() throws Exception {
        return openPage(Robolectric.buildActivity(MyFeedDetailActivity.class).setup().get(), "Certification", null);
    }

    @Test
    public void aNameAndAValidIdMakeTheUserVerified() throws Exception {
        logIn(PHONE);
        CertificationActivity page = openCertification();
        // The middle four digits are masked: 13800000003 becomes 138****0003.
        assertEquals("138****0003", page.tv_mobile.getText().toString());

        tap(page.findViewById(com.calritra.society.R.id.certification_btn));
        assertEquals("请输入姓名", dialogText());
        page.edt_username.setText("张三");
        tapAgain(page.findViewById(com.calritra.society.R.id.certification_btn));
        assertEquals("请输入身份证号", dialogText());
        // This number differs from the valid one below only in its last digit, so it fails the
        // check digit.
        page.edt_idcard.setText("330203199001011235");
        tapAgain(page.findViewById(com.calritra.society.R.id.certification_btn));
        assertEquals("请确认输入的身份证是否有误", dialogText());

        // A lowercase final x is accepted, then stored and sent as uppercase X.
        page.edt_idcard.setText("11010519491231002x");
        tapAgain(page.findViewById(com.calritra.society.R.id.certification_btn));
        waitFor(page::isFinishing);
        assertEquals("实名成功", ShadowToast.getTextOfLatestToast());
        // A successful check sets UserType to "G" and saves the name and ID number.
        assertEquals("G", AppConfig.getInstance().getStringConfig(BaseConfig.UserType));
        assertEquals("张三", AppConfig.getInstance().getStringConfig(BaseConfig.realName));
        assertEquals("11010519491231002X", AppConfig.getInstance().getStringConfig(BaseConfig.idCardNum));
        // The ID number as sent in the body of the server's most recent call.
        assertEquals("11010519491231002X", server.calls.get(server.calls.size() - 1).body.getString("idCardNo"));
    }

    @Test
    public void aCheckTheServerCannotBeReachedForClosesItsLoadingAndSaysSo() throws Exception {
        logIn(PHONE);
        CertificationActivity page = openCertification();
        page.edt_username.setText("张三");
        page.edt_idcard.setText("11010519491231002X");
        server.stop();
        tap(page.findViewById(com.calritra.society.R.id.certification_btn));
        waitFor(() -> "请检查网络状态~！".equals(dialogText()));
        // After the failure the loading bar is hidden and the page stays open.
        assertFalse(page.loadingDialog.getProgressBar().isShown());
        assertFalse(page.isFinishing());
    }

    @Test
    public void theIdRuleChecksLengthBirthDateAndCheckDigit() throws Exception {
        assertEquals("validate", PhoneNumberValidator.validateIdCard("330203199001011236"));
        // Seventeen characters are refused with a message, not "validate".
        assertNotEquals("validate", PhoneNumberValidator.validateIdCard("33020319900101123"));
        // Identical to the valid number except for one digit of the birth year.
        assertNotEquals("validate", PhoneNumberValidator.validateIdCard("330203299001011236"));
        // An impossible birth date throws ParseException instead of returning a message.
        assertThrows(ParseException.class, () -> PhoneNumberValidator.validateIdCard("330203199002301236"));
        assertTrue(PhoneNumberValidator.isMobileNumber("19912345678"));
        assertFalse(PhoneNumberValidator.isPhoneNumber("12912345678"));
    }

    @Test
    public void anExpiredSessionLogsOutAndOpensLogin() throws Exception {
        logIn(PHONE);
        // The stored token is replaced with one the server does not accept.
        AppConfig.getInstance().setStringConfig(BaseConfig.token, "expired");
        CertificationActivity page = openCertification();
        page.edt_username.setText("张三");
        page.edt_idcard.setText("330203199001011236");
        tap(page.findViewById(com.calritra.society.R.id.certification_btn));

        // The forced logout clears LOGINSTATE and the token, starts LoginActivity, resets UserType
        // to "N" and leaves the page open.
        waitFor(() -> !AppConfig.getInstance().getBooleanConfig(BaseConfig.LOGINSTATE));
        assertEquals("", AppConfig.getInstance().getStringConfig(BaseConfig.token));
        Intent login = shadowOf(page).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertFalse(page.isFinishing());
        assertEquals("N", AppConfig.getInstance().getStringConfig(BaseConfig.UserType));
    }
}
