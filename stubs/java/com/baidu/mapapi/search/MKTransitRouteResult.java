/* Stand-in for the Baidu map SDK's MKTransitRouteResult (not served): the app names it only as a type. */
package com.baidu.mapapi.search;

public class MKTransitRouteResult {
}
