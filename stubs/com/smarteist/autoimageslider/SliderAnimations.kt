// Stand-in for the auto image slider's page transformations, which no registry serves.
package com.smarteist.autoimageslider

enum class SliderAnimations { SIMPLETRANSFORMATION }
