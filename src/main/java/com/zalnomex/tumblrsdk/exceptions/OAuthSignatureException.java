package com.zalnomex.tumblrsdk.exceptions;

/**
 * Exception for OAuth signature problems
 */
public class OAuthSignatureException extends OAuthException {
}
