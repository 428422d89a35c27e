// Stand-in for the auto image slider's indicator animations, which no registry serves.
package com.smarteist.autoimageslider

enum class IndicatorAnimations { THIN_WORM }
