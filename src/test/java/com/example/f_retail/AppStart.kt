package com.example.f_retail

import org.robolectric.RuntimeEnvironment

/**
 * Makes this test's application (TestRetailApplication, the manifest's RetailApplication). The test
 * class carries @LazyApplication(ON), so it is made here, after the test's own set-up.
 */
fun startRetailApplication(): RetailApplication = RuntimeEnvironment.getApplication() as RetailApplication
