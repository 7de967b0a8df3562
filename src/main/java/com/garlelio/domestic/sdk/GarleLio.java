/*
 * Empty public class with no fields or methods.
 */
package com.garlelio.domestic.sdk;

public class GarleLio {
}
