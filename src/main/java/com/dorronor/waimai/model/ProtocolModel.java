/*
 * A read-only Gson model of the protocol answer. error and message describe the outcome, and data
 * holds the two addresses; Gson fills the fields, and only getters expose them.
 */
package com.dorronor.waimai.model;

/** Api.api_get_protocol: the addresses of the user agreement and the privacy policy. */
public class ProtocolModel {
    private String error;
    private String message;
    private DataBean data;

    public String getError() {
        return error;
    }

    public String getMessage() {
        return message;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String privacy_protocol;
        private String privacy_policy;

        public String getPrivacy_protocol() {
            return privacy_protocol;
        }

        public String getPrivacy_policy() {
            return privacy_policy;
        }
    }
}
