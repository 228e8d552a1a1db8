package com.lantenex.app

import android.content.ComponentName
import android.content.Intent
import org.robolectric.RuntimeEnvironment
import com.lantenex.app.data.repository.LiveDataRepository
import com.lantenex.app.service.can.CanBusService
import com.lantenex.app.ui.MainActivity
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.android.controller.ServiceController
import android.app.Application
import android.os.Looper

/**
 * The host's part that Robolectric leaves out: CanBusService is created and its binder answers
 * MainActivity's bindService, as Android would.
 */
object TestHost {
    val app: Application get() = RuntimeEnvironment.getApplication()

    fun createService(): ServiceController<CanBusService> {
        LiveDataRepository.instance.reset()
        val controller = Robolectric.buildService(CanBusService::class.java).create()
        val intent = Intent(app, CanBusService::class.java)
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
            intent, ComponentName(app, CanBusService::class.java), controller.get().onBind(intent)
        )
        return controller
    }

    fun launchMain(): ActivityController<MainActivity> {
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        idle()
        return controller
    }

    fun idle() = shadowOf(Looper.getMainLooper()).idle()
}
