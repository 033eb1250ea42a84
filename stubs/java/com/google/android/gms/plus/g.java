// Stands in for the Plus API that Plus exposes as field j; none of its members is called.
package com.google.android.gms.plus;

public interface g {
}
