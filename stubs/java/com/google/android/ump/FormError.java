/*
 * Stand-in for the consent SDK's form error, not the SDK (see UserMessagingPlatform).
 */
package com.google.android.ump;

public final class FormError {
}
