/*
 * Holds debug details about a peer and its package. The package's version and framework can be
 * changed in place by update, which leaves any argument passed as null untouched.
 */
package com.fendadex.data

data class SemaphoreDebugInfo (
    val peer: Peer,
    val pkg: Package = Package.default
) {
    data class Peer(
        val version: String,
        val platform: String
    )

    data class Package(
        var version: String,
        var framework: String,
        val implementation: String,
    ) {
        companion object {
            /**
             * This is one shared instance, so calling update on a default pkg changes it for every
             * holder using the default.
             */
            val default = Package(
                "1.5.0",
                "native",
                "jni"
            )
        }

        fun update(version: String? = null, framework: String? = null) {
            version?.let { this.version = version }
            framework?.let { this.framework = framework }
        }
    }
}
