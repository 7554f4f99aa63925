package com.torravel.health.clubcircle.apiresult

/**
 * One image of a post or feedback: its url and thumbnail url, and its pixel size once known (0 until
 * the image grid has loaded it).
 */
class ImageData(var url: String, var thumbUrl: String) {
    var width: Int = 0
    var height: Int = 0
}
