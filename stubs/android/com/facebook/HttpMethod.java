/*
 * Stand-in for the Facebook SDK 3, which is not served: sessions open and permissions are granted
 * at once, and requests are logged under the tag "Facebook" instead of sent.
 */
package com.facebook;

public enum HttpMethod {
    GET, POST
}
