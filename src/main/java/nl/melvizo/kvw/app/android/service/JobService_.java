/*
 * Subclass of JobService with a static intent(Context) factory whose builder targets
 * JobService_.class, so intents built here start this subclass rather than the base service.
 */
package nl.melvizo.kvw.app.android.service;

import android.content.Context;

import org.androidannotations.api.builder.ServiceIntentBuilder;

public final class JobService_ extends JobService {

    public static IntentBuilder_ intent(Context context) {
        return new IntentBuilder_(context);
    }

    public static class IntentBuilder_ extends ServiceIntentBuilder<IntentBuilder_> {

        public IntentBuilder_(Context context) {
            super(context, JobService_.class);
        }
    }
}
