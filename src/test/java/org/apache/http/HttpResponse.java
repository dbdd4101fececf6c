// Stands in, for the JVM verifier only, for the Android http legacy library that Volley links to (never called here).
package org.apache.http;

public interface HttpResponse {
}
