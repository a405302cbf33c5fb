// Stand-in for the Baidu search SDK's com.baidu.mapapi.search.geocode.GeoCodeResult (address to
// point; the app never asks for it).
package com.baidu.mapapi.search.geocode;

public class GeoCodeResult {
}
