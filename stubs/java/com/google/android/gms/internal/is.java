// Stands in for the implementation of the Plus API that Plus exposes as field i; none of it is called.
package com.google.android.gms.internal;

public final class is implements com.google.android.gms.plus.h {
}
