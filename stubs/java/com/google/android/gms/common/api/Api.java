// Stand-in for Google Play services' Api (gms common): the token an API is added to a GoogleApiClient with.
package com.google.android.gms.common.api;

public final class Api {
}
