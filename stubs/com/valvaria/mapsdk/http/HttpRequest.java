// Stand-in for the map SDK's HttpRequest: its one caller only constructs it; requests go through HttpClient.
package com.valvaria.mapsdk.http;

public class HttpRequest {
}
