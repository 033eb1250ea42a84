// Stands in for PlusCommonExtras: extras sent with Plus requests; it carries nothing here.
package com.google.android.gms.plus.internal;

public final class PlusCommonExtras {
}
