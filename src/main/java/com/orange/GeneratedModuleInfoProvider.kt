/*
 * Supplies React Native with module descriptions for one of several fixed module sets, chosen by
 * the constructor's variant. Variants 0, 2 and 3 return hard-coded entries for
 * ReactNativeBlobUtil, the two pickers and RNCWebView. Variant 1 returns an empty map. Any other
 * value builds the gesture handler entry from the ReactModule annotation on its class.
 */
package com.orange

import com.facebook.react.module.annotations.ReactModule
import com.facebook.react.module.model.ReactModuleInfo
import com.facebook.react.module.model.ReactModuleInfoProvider
import com.facebook.react.turbomodule.core.interfaces.TurboModule
import com.swmansion.gesturehandler.react.RNGestureHandlerModule

class GeneratedModuleInfoProvider(private val variant: Int) : ReactModuleInfoProvider {
  override fun getReactModuleInfos(): Map<String, ReactModuleInfo> {
      when(variant) {
        
          0 -> {
            val canOverrideExistingModule = false
            val needsEagerInit = false
            val isCxxModule = false
            val isTurboModule = false

            // The fifth argument says the module has constants; it is true here and for RNCWebView
            // but false for both pickers.
            return hashMapOf(  "ReactNativeBlobUtil" to
    ReactModuleInfo("ReactNativeBlobUtil",
"ReactNativeBlobUtil",
                    canOverrideExistingModule,
                    needsEagerInit, true,
                    isCxxModule, isTurboModule)
  )
          }
        
          1 -> {
            return mapOf(  )
          }
        
          2 -> {
            val canOverrideExistingModule = false
            val needsEagerInit = false
            val isCxxModule = false
            val isTurboModule = false

            return hashMapOf(  "RNCDatePicker" to
    ReactModuleInfo("RNCDatePicker",
"RNCDatePicker",
                    canOverrideExistingModule,
                    needsEagerInit, false,
                    isCxxModule, isTurboModule)  ,
  "RNCTimePicker" to
    ReactModuleInfo("RNCTimePicker",
"RNCTimePicker",
                    canOverrideExistingModule,
                    needsEagerInit, false,
                    isCxxModule, isTurboModule)
  )
          }
        
          3 -> {
            val canOverrideExistingModule = false
            val needsEagerInit = false
            val isCxxModule = false
            val isTurboModule = false

            return hashMapOf(  "RNCWebView" to
    ReactModuleInfo("RNCWebView",
"RNCWebView",
                    canOverrideExistingModule,
                    needsEagerInit, true,
                    isCxxModule, isTurboModule)
  )
          }
        
          else -> {
              // The double-bang throws NullPointerException if the class lacks a ReactModule
              // annotation, so every unlisted variant relies on that annotation being present at
              // runtime.
              val reactModule = RNGestureHandlerModule::class.java.getAnnotation(ReactModule::class.java)!!
              val canOverrideExistingModule = reactModule.canOverrideExistingModule
              val needsEagerInit = reactModule.needsEagerInit
              val isCxxModule = reactModule.isCxxModule
              // Turbo module status is taken from whether the class implements TurboModule, not
              // from the annotation.
              val isTurboModule = TurboModule::class.java.isAssignableFrom(RNGestureHandlerModule::class.java)

              // Unlike the fixed variants, which repeat the module name, this entry uses the Java
              // class name as its second field.
              return mutableMapOf(  "RNGestureHandlerModule" to
    ReactModuleInfo(reactModule.name,
RNGestureHandlerModule::class.java.name,
                    canOverrideExistingModule,
                    needsEagerInit, reactModule.hasConstants,
                    isCxxModule, isTurboModule)
  )
          }
        
      }
  }
}
