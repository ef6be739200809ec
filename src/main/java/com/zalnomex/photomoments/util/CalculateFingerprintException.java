/*
 * Checked exception with no members beyond those inherited from Exception.
 */
package com.zalnomex.photomoments.util;

public class CalculateFingerprintException extends Exception {

}
