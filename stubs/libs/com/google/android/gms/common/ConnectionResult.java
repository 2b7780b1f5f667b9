// Stand-in for Google Play services' ConnectionResult: the reason a client could not connect.
// The LocationClient stand-in never fails to connect, so none is made here.
package com.google.android.gms.common;

public class ConnectionResult {
}
