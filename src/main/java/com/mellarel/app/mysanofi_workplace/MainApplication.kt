/*
 * Sets up the React Native host for a navigation-based app and starts Flipper once the app is
 * created. The host builds its module list from the generated package list plus the app's own
 * native packages. It runs on Hermes, with the new architecture and developer support turned off,
 * and asks CodePush where the JavaScript bundle is. reactHost is derived from reactNativeHost, so
 * both use the same settings.
 */
package com.mellarel.app.mysanofi_workplace

import com.facebook.react.PackageList
import com.facebook.react.ReactHost
import com.facebook.react.ReactInstanceManager
import com.facebook.react.ReactNativeHost
import com.facebook.react.ReactPackage
import com.facebook.react.defaults.DefaultReactHost.getDefaultReactHost
import com.facebook.react.flipper.ReactNativeFlipper
import com.microsoft.codepush.react.CodePush
import com.mellarel.app.mysanofi_workplace.BackgroundUpdate.BackgroundUpdatePackage
import com.mellarel.app.mysanofi_workplace.Quavivex.QuavivexPackage
import com.mellarel.app.mysanofi_workplace.Launcher.IntentLauncherPackage
import com.mellarel.app.mysanofi_workplace.Lenel.LenelPackage
import com.mellarel.app.mysanofi_workplace.PackId.PackIdPackage
import com.mellarel.app.mysanofi_workplace.STiD.STiDPackage
import com.mellarel.app.mysanofi_workplace.SaltoKS.RNSaltoPackage
import com.mellarel.app.mysanofi_workplace.SecurityModule.SecurityPackage
import com.reactnativenavigation.NavigationApplication
import com.reactnativenavigation.react.NavigationReactNativeHost

class MainApplication : NavigationApplication() {

   /**
    * This getter builds the value from reactNativeHost each time it is read, so it always reflects
    * that host's configuration.
    */
   override val reactHost: ReactHost
     get() = getDefaultReactHost(applicationContext, reactNativeHost)

   override val reactNativeHost: ReactNativeHost = object : NavigationReactNativeHost(this) {

    override fun getPackages(): ArrayList<ReactPackage>? {
      // Starts from the generated package list, then appends the app's own packages, which the
      // generated list does not include.
      val packages = PackageList(this).packages
      packages.add(VideoPlayerPackage())
      packages.add(NativeUtilsPackage())
      packages.add(STiDPackage(applicationContext));
      packages.add(QuavivexPackage())
      packages.add(LenelPackage(applicationContext));
      packages.add(InAppUpdatePackage());
      packages.add(BackgroundUpdatePackage());
      packages.add(SecurityPackage());
      packages.add(IntentLauncherPackage());
      packages.add(RNSaltoPackage());
      packages.add(PackIdPackage());
      packages.add(CalendarPackage());
      return packages
    }

    override fun getJSMainModuleName(): String = "index"

    override fun getUseDeveloperSupport(): Boolean = false

    override val isNewArchEnabled: Boolean = false
    override val isHermesEnabled: Boolean = true

    override fun getJSBundleFile(): String {
      // CodePush picks which bundle file to load, such as a downloaded update or the one shipped
      // inside the app.
      return CodePush.getJSBundleFile()
    }
   }

  override fun onCreate() {
    super.onCreate()
    val reactNativeHost: ReactNativeHost = reactNativeHost
    // This is read only after super.onCreate() has run, so Flipper attaches to the same manager
    // the app uses.
    val reactInstanceManager: ReactInstanceManager = reactNativeHost.reactInstanceManager;
    ReactNativeFlipper.initializeFlipper(this,reactInstanceManager)
  }
}
