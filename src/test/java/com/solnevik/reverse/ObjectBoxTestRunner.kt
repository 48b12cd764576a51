package com.solnevik.reverse

import org.junit.runners.model.FrameworkMethod
import org.robolectric.RobolectricTestRunner
import org.robolectric.internal.bytecode.InstrumentationConfiguration

/**
 * Keeps io.objectbox.* in the parent class loader, so that ObjectBox's JNI library is loaded once
 * per JVM and shared by every Robolectric sandbox.
 */
class ObjectBoxTestRunner(testClass: Class<*>) : RobolectricTestRunner(testClass) {
    override fun createClassLoaderConfig(method: FrameworkMethod): InstrumentationConfiguration =
        InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
            .doNotAcquirePackage("io.objectbox")
            // packagesToNotAcquire is not part of equals/hashCode: a class entry keeps the sandbox apart
            .doNotAcquireClass("io.objectbox.BoxStore")
            .build()
}
