package com.velmefen.simbakatlin

import android.content.Context
import androidx.test.core.app.ApplicationProvider
import org.junit.rules.ExternalResource
import stubserver.StubServer

/** Starts the stand-in server and points the app's own setting at it, before the activity starts. */
class StandInRule : ExternalResource() {
    lateinit var server: StubServer

    override fun before() {
        server = StubServer.start(0)
        val context: Context = ApplicationProvider.getApplicationContext()
        context.getSharedPreferences("simba_social", Context.MODE_PRIVATE).edit()
            .putString("manual_base_url", server.baseUrl()).commit()
    }

    override fun after() = server.stop()
}
