/*
 * Checks that Robolectric starts the application class named in the manifest, that Hilt's
 * generated component was built, and that string resources resolve.
 */
package org.seldetec.patkek.ascomplete

import android.app.Application
import androidx.test.core.app.ApplicationProvider
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AppStartTest {
    @Test
    fun applicationStartsFromTheManifestAndResolvesItsStrings() {
        val app = ApplicationProvider.getApplicationContext<Application>()
        assertTrue(app is AscompleteApplication)
        // The application's component is built on start; its singletons come from it.
        assertTrue((app as AscompleteApplication).generatedComponent() is AscompleteApplication_GeneratedInjector)
        // Reads the app name through the application context, which checks resource lookup for the
        // default configuration.
        assertEquals("ASComplete", app.getString(R.string.app_name))
    }
}
