package com.amap.api.services.core;

/**
 * Stand-in for the AMap search SDK (place search): another city with matches; the stand-in's
 * place list has one city, so none is ever suggested.
 */
public class SuggestionCity {
}
