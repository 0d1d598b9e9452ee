package com.evrerel.communityclient.utils;

/**
 * Answer type of map look-ups in HttpOperation; no screen reads its members.
 */
public class MapResponse {
}
