package com.quaroza.material.data

/**
 * What a share short link is made for: the target link, its description and the scene ("inside"
 * the app or "outside").
 */
class ShareShortLinkRequest {
    var target: String? = null
    var description: String? = null
    var scene: String? = null
}
