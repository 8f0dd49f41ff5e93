/* Stand-in for the Baidu map SDK's MKDrivingRouteResult (not served): the app names it only as a type. */
package com.baidu.mapapi.search;

public class MKDrivingRouteResult {
}
