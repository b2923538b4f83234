package org.seldetec.patkek.ascomplete

import android.content.Context
import androidx.compose.ui.test.junit4.AndroidComposeTestRule
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.datastore.preferences.core.edit
import androidx.test.core.app.ApplicationProvider
import java.nio.file.Paths
import kotlinx.coroutines.runBlocking
import org.junit.rules.ExternalResource
import org.junit.rules.RuleChain
import org.seldetec.patkek.ascomplete.data.preferences.DataStoreSettingsRepository
import org.seldetec.patkek.ascomplete.data.preferences.dataStore
import standin.OsmApiServer

/** The stand-in server of stubs/, one per test JVM; the app's endpoint settings point at it. */
object StandIn {
    private val instance by lazy { OsmApiServer.start(0, Paths.get("stubs/standin/osm-data.json")) }

    val server: OsmApiServer
        get() = instance.also {
            System.setProperty("ascomplete.osm.api", it.baseUrl() + "/api/0.6")
            System.setProperty("ascomplete.osm.oauth", it.baseUrl())
            System.setProperty("ascomplete.ip.url", it.baseUrl() + "/json")
        }
}

/**
 * Empty settings before the app starts (the DataStore lives as long as the test JVM), with the
 * intro marked as shown when [introShown], and the app's services pointed at the stand-in.
 */
class AppDataRule(private val introShown: Boolean) : ExternalResource() {
    override fun before() {
        StandIn.server
        val context = ApplicationProvider.getApplicationContext<Context>()
        runBlocking {
            context.dataStore.edit {
                it.clear()
                if (introShown) it[DataStoreSettingsRepository.KEY_INTRO_SHOWN] = true
            }
        }
    }
}

/** MainActivity started on fresh app data. */
fun mainActivityRule(introShown: Boolean): Pair<RuleChain, AndroidComposeTestRule<*, MainActivity>> {
    val compose = createAndroidComposeRule<MainActivity>()
    return RuleChain.outerRule(AppDataRule(introShown)).around(compose) to compose
}
