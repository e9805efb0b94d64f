/*
 * Immutable description of one service for activation: its name, a message and whether it should
 * be matched, all fixed at construction.
 */
package com.uc.channelsdk.activation.export;

/** A business service the host asks the server to match at activation. */
public class ActivationServiceInfo {
    private final String serviceName;
    private final String serviceMessage;
    /**
     * Fixed at construction; no setter can change whether the service is matched.
     */
    private final boolean shouldMatch;

    public ActivationServiceInfo(String serviceName, String serviceMessage, boolean shouldMatch) {
        this.serviceName = serviceName;
        this.serviceMessage = serviceMessage;
        this.shouldMatch = shouldMatch;
    }

    public String getServiceName() {
        return serviceName;
    }

    public String getServiceMessage() {
        return serviceMessage;
    }

    public boolean isShouldMatch() {
        return shouldMatch;
    }
}
