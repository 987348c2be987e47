/*
 * Groups a service id, a triplet and its own Device, created with each instance.
 */
package com.norbeno.engine.beta;

public class ServiceInfo {
    public Device device = new Device();
    public long triplet;
    public int serviceId;

}
