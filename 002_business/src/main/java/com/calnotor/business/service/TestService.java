/*
 * Contract that takes a name string and returns a string built from it.
 */
package com.calnotor.business.service;

public interface TestService {
    String getTestName(String name);
}
