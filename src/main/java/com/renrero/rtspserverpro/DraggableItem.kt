/*
 * Holds the state of one item with an optional text or image view: its text, file path, position,
 * colour settings, sizes and marquee settings.
 */
package com.renrero.rtspserverpro

import android.widget.ImageView
import android.widget.TextView

/**
 * As a data class, equality, hashCode and copy use every constructor field, views included; uuid
 * and both views are fixed at construction, while the other fields may be changed in place.
 */
data class DraggableItem(val uuid: String = "",
                         val textView: TextView? = null,
                         val imageView: ImageView? = null,
                         var text: String = "",
                         var filePath: String = "",
                         var x: Int = 0,
                         var y: Int = 0,
                         var textColor: Int = 4,
                         var textBackColor: Int = 6,
                         var textSize: Int = 18,
                         var imageWidth: Int = 100,
                         var imageHeight: Int = 100,
                         var marqueeLocation: Int = 50,
                         var isMarquee: Boolean = false)
