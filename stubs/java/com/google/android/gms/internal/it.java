// Stands in for the implementation of the Plus API that Plus exposes as field f; none of it is called.
package com.google.android.gms.internal;

public final class it implements com.google.android.gms.plus.b {
}
