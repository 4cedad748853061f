/*
 * Declares an empty public class with no fields, constructors or methods.
 */
package com.calnotor.business.model;

public class TestModel {
}
