// Stands in for Plus.PlusOptions: the options of the Plus API (its scopes).
package com.google.android.gms.plus;

import java.util.LinkedHashSet;
import java.util.Set;

public final class f {
  final Set<String> b = new LinkedHashSet<>();
}
