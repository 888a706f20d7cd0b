/*
 * Stand-in for the legacy Facebook SDK's DialogError (com.facebook.android): a failure of the
 * sign-in dialog. Sign-in is not rebuilt, so the stand-in never raises one.
 */
package com.facebook.android;

public class DialogError extends Throwable {
}
