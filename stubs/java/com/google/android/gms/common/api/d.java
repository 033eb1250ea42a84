// Stands in for Api.ClientKey: the key under which a GoogleApiClient holds one API's client.
package com.google.android.gms.common.api;

public final class d<C extends Api.Client> {
}
