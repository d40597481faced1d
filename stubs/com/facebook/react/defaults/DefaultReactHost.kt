// Stand-in for React Native's DefaultReactHost: hands out the one ReactHost of the application,
// made from its ReactNativeHost.
package com.facebook.react.defaults

import android.content.Context
import com.facebook.react.ReactHost
import com.facebook.react.ReactNativeHost

object DefaultReactHost {
    private var reactHost: ReactHost? = null

    @JvmStatic
    fun getDefaultReactHost(context: Context, reactNativeHost: ReactNativeHost): ReactHost {
        return reactHost ?: object : ReactHost {}.also { reactHost = it }
    }
}
