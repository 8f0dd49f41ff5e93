/* Stand-in for the Baidu map SDK's tapped point of interest (not served); the stand-in map has none. */
package com.baidu.mapapi.map;

public class MapPoi {
}
