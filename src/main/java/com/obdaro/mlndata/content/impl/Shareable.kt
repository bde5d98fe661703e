/*
 * Lets content expose an optional title and link for sharing. Share is serializable, so it can
 * travel with the content it describes.
 */
package com.obdaro.mlndata.content.impl

import java.io.Serializable

/**
 * Something that can be shared; shareData is null when there is nothing to share.
 */
interface Shareable {
    val shareData: Share?

    data class Share(val title: String?, val link: String) : Serializable
}
