// Stands in for the implementation of the Plus API that Plus exposes as field j; none of it is called.
package com.google.android.gms.internal;

public final class ir implements com.google.android.gms.plus.g {
}
