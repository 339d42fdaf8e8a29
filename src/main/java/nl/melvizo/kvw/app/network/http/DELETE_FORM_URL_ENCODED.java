/*
 * Defines a runtime method annotation that marks a Retrofit interface method as an HTTP DELETE
 * request that carries a request body.
 */
package nl.melvizo.kvw.app.network.http;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import retrofit.http.RestMethod;

/**
 * @see RestMethod
 */

@Retention(RetentionPolicy.RUNTIME) @Target(ElementType.METHOD) @RestMethod(value = "DELETE", hasBody = true)
public @interface DELETE_FORM_URL_ENCODED {
    String value();
}
