/*
 * Mutable holder for one service's answer from the server: the service name and its raw response
 * data, both null until set, so a response can be filled field by field.
 */
package com.uc.channelsdk.activation.export;

/** The server's answer for one ActivationServiceInfo. */
public class ActivationServiceResponse {
    private String serviceName;
    private String responseData;

    public String getServiceName() {
        return serviceName;
    }

    public void setServiceName(String serviceName) {
        this.serviceName = serviceName;
    }

    public String getResponseData() {
        return responseData;
    }

    public void setResponseData(String responseData) {
        this.responseData = responseData;
    }
}
