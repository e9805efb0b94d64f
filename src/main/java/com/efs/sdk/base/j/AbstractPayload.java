/*
 * Base payload that keeps the business name given at construction and returns it from getName;
 * subclasses supply fill and toBytes.
 */
package com.efs.sdk.base.j;

public abstract class AbstractPayload implements Payload {

    private String name;

    @Override
    public final String getName() {
        return this.name;
    }

    public AbstractPayload(String type) {
        this.name = type;
    }

    private byte level = 1;
    private String netType = "none";

}
