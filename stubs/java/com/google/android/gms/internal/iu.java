// Stands in for the implementation of the Plus API that Plus exposes as field g; none of it is called.
package com.google.android.gms.internal;

public final class iu implements com.google.android.gms.plus.c {
}
