/*
 * One day in milliseconds, 86,400,000, kept as a shared constant.
 */
package com.zalnomex.creation;

import java.util.concurrent.TimeUnit;

public class CreationConstants {
    public static final long ONE_DAY_MILLIS = TimeUnit.DAYS.toMillis(1);

}
