/*
 * Drives the account screens end to end under Robolectric. Each test walks from the launcher's
 * MainActivity to the login, registration or password-recovery screen, types into fields and
 * clicks. It then checks three places: what the screens show (field errors, toasts, the next
 * started activity), what `backend.state` recorded (issued codes, users, passwords), and what the
 * app stored locally in SPUtils preferences and PersonDB rows. Requests finish off the main
 * thread, so every step that sends one is followed by waitForToast, next or settle before any
 * assertion. JUnit runs the superclass's backend reset before freshDevice here.
 */
package jiedian.com.test;

import android.content.DialogInterface;
import android.os.Environment;
import android.support.v7.app.AlertDialog;
import android.util.LruCache;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.activeandroid.query.Select;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;

import cn.jpush.android.api.JPushInterface;
import db.PersonDB;
import utils.BitmapUtils;
import utils.SPUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Robolectric lets activities, dialogs, preferences and the ActiveAndroid database run on the JVM.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountTest extends AppTestSupport {
    /**
     * Phone of the user the backend is seeded with: logging in with it and password 123456 gives
     * SP_ID 1, as the tests assert.
     */
    private static final String TEL = "13800138000";
    /**
     * Unknown to the backend until a test registers it, so it also triggers the unregistered-phone
     * errors.
     */
    private static final String NEW_TEL = "13912345678";

    /** A mounted sdcard, and BitmapUtils' static memory caches emptied: they outlive Robolectric's per-test sdcard. */
    @Before
    public void freshDevice() throws Exception {
        // Marks the card mounted so that code writing under external storage, such as the avatar
        // file the login test checks, finds it.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Both caches are reached by name through reflection, so renaming either field in
        // BitmapUtils makes getDeclaredField throw and fails every test here.
        for (String name : new String[]{"lruCache", "softCache"}) {
            Field field = BitmapUtils.class.getDeclaredField(name);
            field.setAccessible(true);
            // A null receiver works only because both fields are static.
            Object cache = field.get(null);
            // Any value that is not an LruCache is cast to Map, so a cache of another type would
            // fail here with ClassCastException.
            if (cache instanceof LruCache) ((LruCache<?, ?>) cache).evictAll();
            else ((Map<?, ?>) cache).clear();
        }
    }

    /** From the launcher: the logged-out drawer header opens the login screen. */
    private LoginActivity openLogin() {
        // The next helper waits until the click has started an activity and asserts that it is
        // LoginActivity.
        click(launch(MainActivity.class), R.id.drawer_head_ll);
        return next(LoginActivity.class);
    }

    /**
     * Returns the MainActivity that a successful login starts; on a refused login no screen starts
     * and next fails the test by timeout.
     */
    private MainActivity logIn(String tel, String password) {
        LoginActivity login = openLogin();
        type(login, R.id.et_tel_login, tel);
        type(login, R.id.et_password_login, password);
        click(login, R.id.iv_login_login);
        return next(MainActivity.class);
    }

    /**
     * Reads every PersonDB row; the tests expect exactly the logged-in user after login and no
     * rows after a refused login or a logout.
     */
    private static List<PersonDB> persons() {
        return new Select().from(PersonDB.class).execute();
    }

    private static Object pref(String key, Object def) {
        return SPUtils.get(RuntimeEnvironment.getApplication(), key, def);
    }

    /**
     * Returns the inline error set on the EditText, or null when there is none, so the message can
     * be compared as a plain String.
     */
    private static String error(android.app.Activity activity, int id) {
        CharSequence error = ((EditText) activity.findViewById(id)).getError();
        return error == null ? null : error.toString();
    }

    @Test
    public void registerWithTheTextMessageCodeOpensLoginFilledIn() {
        // Registration opens from the login screen's link.
        click(openLogin(), R.id.tv_register_login);
        RegisterActivity register = next(RegisterActivity.class);
        type(register, R.id.id_tel_Et, NEW_TEL);
        click(register, R.id.get_verify_code);
        // The toast marks the code request's reply; only then do the button's countdown text and
        // non-clickable state apply.
        waitForToast("请求成功");
        Button getCode = (Button) register.findViewById(R.id.get_verify_code);
        assertTrue(getCode.getText().toString().endsWith("秒后可再次获取"));
        assertFalse(getCode.isClickable());

        // backend.state.codes maps a phone to the code the backend issued, so the test types back
        // the real code.
        type(register, R.id.id_number_Et, backend.state.codes.get(NEW_TEL));
        type(register, R.id.id_pswd_Et, "secret1");
        type(register, R.id.id_pswd_confirm_Et, "secret1");
        click(register, R.id.id_reg_img_btn);
        LoginActivity login = next(LoginActivity.class);
        assertEquals(NEW_TEL, text(login, R.id.et_tel_login));
        assertEquals("secret1", text(login, R.id.et_password_login));
        // The backend must hold the chosen password for the new user, not only the login form.
        assertEquals("secret1", backend.state.userByTel(NEW_TEL).password);
    }

    @Test
    public void registerRefusesBadPhoneMismatchedPasswordsKnownPhoneAndWrongCode() {
        click(openLogin(), R.id.tv_register_login);
        RegisterActivity register = next(RegisterActivity.class);
        // Ten digits, one fewer than the eleven in TEL, so the screen's own check refuses it; the
        // empty codes map proves no request reached the backend.
        type(register, R.id.id_tel_Et, "1380013800");
        click(register, R.id.get_verify_code);
        settle();
        assertEquals("无效的手机号码", error(register, R.id.id_tel_Et));
        assertTrue(backend.state.codes.isEmpty());

        // An already registered phone: the backend answers with a toast and issues no code.
        type(register, R.id.id_tel_Et, TEL);
        click(register, R.id.get_verify_code);
        waitForToast("该手机号已注册");
        assertNull(backend.state.codes.get(TEL));

        type(register, R.id.id_tel_Et, NEW_TEL);
        click(register, R.id.get_verify_code);
        waitForToast("请求成功");
        String code = backend.state.codes.get(NEW_TEL);
        type(register, R.id.id_number_Et, code);
        type(register, R.id.id_pswd_Et, "secret1");
        // The passwords differ, so the error sits on the confirm field and no request is needed.
        type(register, R.id.id_pswd_confirm_Et, "secret2");
        click(register, R.id.id_reg_img_btn);
        settle();
        assertEquals("两次输入的密码不一致", error(register, R.id.id_pswd_confirm_Et));

        // Appending a digit makes the code wrong while the passwords now agree; the backend
        // refuses it, stores no user and no screen starts.
        type(register, R.id.id_number_Et, code + "0");
        type(register, R.id.id_pswd_confirm_Et, "secret1");
        click(register, R.id.id_reg_img_btn);
        waitForToast("验证码错误");
        assertNull(backend.state.userByTel(NEW_TEL));
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void logInStoresTheUserAndTheDrawerShowsNamePhoneAndAvatar() {
        MainActivity main = logIn(TEL, "123456");
        assertEquals("1", pref("SP_ID", "0"));
        assertEquals(true, pref("isLogin", false));
        // The backend's jg field must equal the device's JPush registration ID, so the login
        // request has to carry it.
        assertEquals(JPushInterface.getRegistrationID(main), backend.state.user("1").jg);
        assertEquals("张三", persons().get(0).getSP_Name());
        // getSP_Image holds a local file path; isFile proves the avatar was downloaded and written
        // to the mounted card.
        assertTrue(new File(persons().get(0).getSP_Image()).isFile());

        assertEquals("张三", text(main, R.id.drawer_name));
        assertEquals(TEL, text(main, R.id.drawer_tele));
        // The drawer's bottom entry must show the logged-in label, written here as unicode
        // escapes.
        assertEquals("\u9000\u51fa\u767b\u5f55", text(main, R.id.drawer_log));
        assertNotNull(((ImageView) main.findViewById(R.id.my_head)).getDrawable());
    }

    @Test
    public void logInWithoutAnAvatarStillStoresTheUserAndOpensTheHome() {
        // An empty image address on the seeded user: the login must still save the PersonDB row
        // and reach MainActivity, which logIn's next asserts.
        backend.state.user("1").SP_Image = "";
        logIn(TEL, "123456");
        assertEquals("张三", persons().get(0).getSP_Name());
    }

    /** The avatar cache: addresses that end alike are two images, and a reply that is no image gives null. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void imageCacheKeepsAddressesThatEndAlikeApartAndSkipsANonImage() throws Exception {
        // The cache's folder on the card mounted in freshDevice.
        File dir = new File(Environment.getExternalStorageDirectory(), "jiedian");
        String images = "http://203.0.113.10:8009/images/";
        // Both addresses end in the same query string; a cache key built from what they share
        // would return the 64-pixel-wide bitmap for the second call instead of the 120-wide one.
        assertEquals(64, BitmapUtils.lrubitmap(images + "avatar.png?from=user_page", 1300, 1300, dir).getWidth());
        assertEquals(120, BitmapUtils.lrubitmap(images + "question.png?from=user_page", 1300, 1300, dir).getWidth());

        // An entry in backend.broken overrides that endpoint's reply with the status and body
        // given; a 200 with HTML decodes to no image, so lrubitmap must return null.
        backend.broken.put("home", "200 <html>oops</html>");
        assertNull(BitmapUtils.lrubitmap("http://203.0.113.10:8009/api/Home", 1300, 1300, dir));
    }

    @Test
    public void logInRefusesWrongPasswordAndUnknownPhoneAndStoresNothing() {
        LoginActivity login = openLogin();
        type(login, R.id.et_tel_login, TEL);
        type(login, R.id.et_password_login, "654321");
        click(login, R.id.iv_login_login);
        waitForToast("密码错误");
        type(login, R.id.et_tel_login, NEW_TEL);
        type(login, R.id.et_password_login, "123456");
        click(login, R.id.iv_login_login);
        waitForToast("该手机号未注册");
        // Lets any late reply land before checking that neither failure stored preferences, a
        // PersonDB row or started a screen.
        settle();
        assertEquals("0", pref("SP_ID", "0"));
        assertEquals(false, pref("isLogin", false));
        assertTrue(persons().isEmpty());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void recoverThePasswordThenOnlyTheNewOneLogsIn() {
        click(openLogin(), R.id.tv_find_back_pswd_login);
        GetPasswordActivity recover = next(GetPasswordActivity.class);
        type(recover, R.id.id_tel_Et, TEL);
        click(recover, R.id.get_verify_code);
        waitForToast("请求成功");
        type(recover, R.id.id_number_Et, backend.state.codes.get(TEL));
        type(recover, R.id.new_pw, "newpass1");
        type(recover, R.id.new_pw2, "newpass1");
        click(recover, R.id.change_confirm);
        LoginActivity login = next(LoginActivity.class);
        assertEquals(TEL, text(login, R.id.et_tel_login));
        assertEquals("newpass1", text(login, R.id.et_password_login));

        // Once changed, the old password is refused on the same login screen.
        type(login, R.id.et_password_login, "123456");
        click(login, R.id.iv_login_login);
        waitForToast("密码错误");
        type(login, R.id.et_password_login, "newpass1");
        click(login, R.id.iv_login_login);
        next(MainActivity.class);
        assertEquals("1", pref("SP_ID", "0"));
    }

    @Test
    public void recoverRefusesEmptyOrUnknownPhoneShortOrDifferentPasswordsAndWrongCode() {
        click(openLogin(), R.id.tv_find_back_pswd_login);
        GetPasswordActivity recover = next(GetPasswordActivity.class);
        // An empty phone is refused during the click itself, so the field error can be read
        // without waiting.
        click(recover, R.id.get_verify_code);
        assertEquals("请填入手机号", error(recover, R.id.id_tel_Et));

        type(recover, R.id.id_tel_Et, NEW_TEL);
        click(recover, R.id.get_verify_code);
        waitForToast("该手机号未注册");

        type(recover, R.id.id_tel_Et, TEL);
        click(recover, R.id.get_verify_code);
        waitForToast("请求成功");
        // The wrong code is typed first but reported last: abc12 has five characters and fails the
        // length check, abc123 against abc124 fails the match check, and only matching
        // six-character passwords reach the backend, which refuses the code.
        type(recover, R.id.id_number_Et, backend.state.codes.get(TEL) + "0");
        type(recover, R.id.new_pw, "abc12");
        type(recover, R.id.new_pw2, "abc12");
        click(recover, R.id.change_confirm);
        waitForToast("密码长度小于6位");
        type(recover, R.id.new_pw, "abc123");
        type(recover, R.id.new_pw2, "abc124");
        click(recover, R.id.change_confirm);
        waitForToast("两次输入密码不一致");
        type(recover, R.id.new_pw2, "abc123");
        click(recover, R.id.change_confirm);
        waitForToast("验证码错误");
        // The seeded password must survive every refused attempt.
        assertEquals("123456", backend.state.userByTel(TEL).password);
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void accountScreensSurviveRepliesWithoutStatusAndAnErrorPage() {
        // A 200 reply with no status field; the screens must stay put, and the superclass's @After
        // fails the test if a request thread threw.
        backend.broken.put("login", "200 {}");
        LoginActivity login = openLogin();
        type(login, R.id.et_tel_login, TEL);
        type(login, R.id.et_password_login, "123456");
        click(login, R.id.iv_login_login);
        settle();
        click(login, R.id.tv_register_login);
        RegisterActivity register = next(RegisterActivity.class);
        // An empty body for the code request; the override that follows makes the final submit get
        // an empty JSON object too.
        backend.broken.put("register", "200 ");
        type(register, R.id.id_tel_Et, NEW_TEL);
        click(register, R.id.get_verify_code);
        backend.broken.put("register_finish", "200 {}");
        type(register, R.id.id_number_Et, "123456");
        type(register, R.id.id_pswd_Et, "secret1");
        type(register, R.id.id_pswd_confirm_Et, "secret1");
        click(register, R.id.id_reg_img_btn);
        settle();
        // Neither the login nor the registration reply may start a screen; the RegisterActivity
        // intent was already taken by next.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        click(openLogin(), R.id.tv_find_back_pswd_login);
        GetPasswordActivity recover = next(GetPasswordActivity.class);
        backend.broken.put("register_password", "200 {}");
        type(recover, R.id.id_tel_Et, TEL);
        click(recover, R.id.get_verify_code);
        settle();
        // Still clickable after the broken reply, so the resend countdown did not start.
        assertTrue(((Button) recover.findViewById(R.id.get_verify_code)).isClickable());

        // A server error page on the final step must end in a failure toast and no new screen.
        backend.broken.put("register_recoveredpass", "500 <html>oops</html>");
        type(recover, R.id.id_number_Et, "123456");
        type(recover, R.id.new_pw, "newpass1");
        type(recover, R.id.new_pw2, "newpass1");
        click(recover, R.id.change_confirm);
        waitForToast("失败");
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void personalInfoShowsTheProfileTheLoginStored() {
        // The profile is shown from what the login stored, under labelled prefixes.
        click(logIn(TEL, "123456"), R.id.drawer_personal);
        UserInfoActivity info = next(UserInfoActivity.class);
        assertEquals("姓名：张三", text(info, R.id.userinfo_name));
        assertEquals("手机号：" + TEL, text(info, R.id.userinfo_tel));
        assertEquals("账号：U0001", text(info, R.id.userinfo_code));
        assertEquals("年龄：30", text(info, R.id.userinfo_age));
        assertEquals("性别：男", text(info, R.id.userinfo_sex));
        assertEquals("邮箱：zhangsan@example.com", text(info, R.id.userinfo_email));
        assertNotNull(((ImageView) info.findViewById(R.id.userinfo_head)).getDrawable());
    }

    @Test
    public void logOutClearsTheUserAndGuardsTheDrawerAgain() {
        click(logIn(TEL, "123456"), R.id.drawer_logout);
        // The confirm dialog's message, written as unicode escapes.
        assertEquals("\u662f\u5426\u9000\u51fa\u767b\u5f55\uff1f",
                ((android.widget.TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText()
                        .toString());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        next(LoginActivity.class);
        assertEquals("0", pref("SP_ID", "0"));
        // Read with default true, so false proves the value was written, not merely missing.
        assertEquals(false, pref("isLogin", true));
        assertTrue(persons().isEmpty());

        // A new launcher screen after logout routes the personal-info entry to login again.
        click(launch(MainActivity.class), R.id.drawer_personal);
        next(LoginActivity.class);
    }
}
