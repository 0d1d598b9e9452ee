/*
 * Gson in HttpUtil fills these public fields by matching the answer's JSON names.
 */
package com.evrerel.communityclient.utils;

import com.evrerel.communityclient.model.DataInfos;

/**
 * The server's answer: error "0" is success, "101" means the member is not logged in.
 */
public class ApiResponse {
    public String error;
    public String message;
    public DataInfos data;
}
