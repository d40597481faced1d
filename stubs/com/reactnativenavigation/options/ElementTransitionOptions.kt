// Stand-in for react-native-navigation's ElementTransitionOptions: the transition of one element,
// named by the nativeID of its view.
package com.reactnativenavigation.options

class ElementTransitionOptions(val id: String)
