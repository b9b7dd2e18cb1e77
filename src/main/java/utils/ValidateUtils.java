/*
 * Static checks for form input: phone numbers against four 11-digit patterns starting with 1, an
 * email shape, a 6 to 11 digit QQ number, and password length and equality.
 */
package utils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 进行账号、手机号等验证的工具类
 */

public class ValidateUtils {
    //检验手机号
    public static boolean verifyTelFormat(String tel) {

        String MOBILE = "^1(3[0-9]|5[0-235-9]|8[0235-9]|7[0-9])\\d{8}$";
        String CM = "^1(34[0-8]|(3[5-9]|5[01567-9]|8[25678]|7[0-9])\\d)\\d{7}$";
        String CU = "^1(3[0-3]|5[2356]|8[01569])\\d{8}$";
        String CT = "^1((33|53|8[09])[0-9]|349)\\d{7}$";


        Pattern pMOBILE = Pattern.compile(MOBILE);
        Pattern pCM = Pattern.compile(CM);
        Pattern pCU = Pattern.compile(CU);
        Pattern pCT = Pattern.compile(CT);

        Matcher mMOBILE = pMOBILE.matcher(tel);
        Matcher mCM = pCM.matcher(tel);
        Matcher mCU = pCU.matcher(tel);
        Matcher mCT = pCT.matcher(tel);
        // Every pattern is anchored with ^ and $, so find must match the whole string; any one
        // match accepts it.
        return mMOBILE.find() || mCM.find() || mCU.find() || mCT.find();
    }

    //检验邮箱
    public static boolean verifyEmail(String email) {
        String MAIL = "^[a-z0-9A-Z]([-|_|\\.]?[a-z0-9A-Z])+@([a-z0-9A-Z]+(-[a-z0-9A-Z]+)?\\.)+[a-zA-Z]{2,}$";
        Pattern pattern = Pattern.compile(MAIL);
        Matcher matcher = pattern.matcher(email);
        return matcher.find();
    }

    //检验QQ
    public static boolean verifyQQ(String qq) {
        String QQ = "^\\d{6,11}$";
        Pattern pQQ = Pattern.compile(QQ);
        Matcher mQQ = pQQ.matcher(qq);
        return mQQ.find();
    }

    //密码长度是否符合要求
    public static boolean verifyPasswordLength(String mPswdStr, String mPswdConfirmStr) {
        // Both fields need six or more characters; whether they match is checked separately by
        // verifyPassword.
        return mPswdStr.length() >= 6 && mPswdConfirmStr.length() >= 6;
    }

    //密码和密码确认是否一致
    public static boolean verifyPassword(String mPswdStr, String mPswdConfirmStr) {
        // Case-sensitive, and it throws if the first argument is null.
        return mPswdStr.equals(mPswdConfirmStr);
    }
}
