// Stands in for Api.ClientKey: the key under which a GoogleApiClient (f) holds one API's client.
package com.google.android.gms.common.api;

public final class d<C extends b> {
}
