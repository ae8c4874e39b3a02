/*
 * Robolectric setup for the tests and the start (registered in META-INF/services): the AWS client's
 * Apache HTTP client is loaded from the class path, outside the Android sandbox, whose android-all
 * holds old classes of the same package that would otherwise be taken first.
 */
package com.syvitia.iggsdkbusiness;

import org.robolectric.config.AndroidConfigurer;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;
import org.robolectric.internal.bytecode.Interceptors;
import org.robolectric.internal.bytecode.ShadowProviders;

public class AwsHttpClientConfigurer extends AndroidConfigurer {

    public AwsHttpClientConfigurer(ShadowProviders shadowProviders) {
        super(shadowProviders);
    }

    @Override
    public void configure(InstrumentationConfiguration.Builder builder, Interceptors interceptors) {
        super.configure(builder, interceptors);
        builder.doNotAcquirePackage("org.apache.http.");
    }
}
