package com.dortenia.mediacenter.core.dlna.service;

/**
 * Finds the control that implements a service of a local device.
 */
public interface IServiceControlResolver
{
    /**
     * @param serviceType the service type (ServiceType.getId())
     * @return its control, or null if there is none
     */
    IServiceControl getServiceControl(String serviceType);
}
