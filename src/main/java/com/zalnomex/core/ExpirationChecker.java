/*
 * Treats a date as expired once it is more than two hours in the past; a null date is never
 * expired.
 */
package com.zalnomex.core;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

public class ExpirationChecker {

    public static boolean isExpired(Date expires_date) {
        Calendar calendar = GregorianCalendar.getInstance();
        calendar.add(Calendar.HOUR, -2);
        Date validDate = calendar.getTime();
        return expires_date != null && validDate.after(expires_date);
    }
}
