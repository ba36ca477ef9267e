/*
 * Both checks work only on the typed string; the ID check runs its tests in order and returns at
 * the first failure.
 */
package unnamed;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Checks of what users type: a mainland mobile number, and an 18-digit resident ID (its birth date
 * and check digit).
 */
public class PhoneNumberValidator {
    private static final int[] ID_WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};

    public static boolean isMobileNumber(String number) {
        // 11 digits in all: a 1 and then 3 to 9 as the second digit, so a number starting with 12
        // fails.
        return number != null && number.matches("1[3-9]\\d{9}");
    }

    public static boolean isPhoneNumber(String number) {
        return isMobileNumber(number);
    }

    /**
     * "validate" for a valid ID, else what is wrong with it; an impossible birth date throws.
     */
    public static String validateIdCard(String idCard) throws ParseException {
        if (idCard == null || !idCard.matches("\\d{17}[\\dXx]")) {
            return "身份证号码应为18位";
        }
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
        // Strict parsing makes an impossible day, such as day 30 of month 02, throw ParseException
        // instead of rolling into the next month.
        format.setLenient(false);
        if (format.parse(idCard.substring(6, 14)).after(new Date())) {
            return "出生日期有误";
        }
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (idCard.charAt(i) - '0') * ID_WEIGHTS[i];
        }
        // The weighted sum mod 11 picks the expected last character: a sum of 189 gives 189 % 11 =
        // 2, which selects 'X', and a typed lowercase x is accepted.
        return "10X98765432".charAt(sum % 11) == Character.toUpperCase(idCard.charAt(17)) ? "validate" : "校验码有误";
    }
}
