// Stands in for the Plus API that Plus exposes as field i; none of its members is called.
package com.google.android.gms.plus;

public interface h {
}
