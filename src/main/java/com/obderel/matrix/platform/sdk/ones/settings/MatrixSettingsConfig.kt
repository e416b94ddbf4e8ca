/*
 * Holds the package name, version code, version name, receiver name and an isBoe flag as read-only
 * values. They are produced only through the nested Builder: its setters change fields and return
 * the same builder for chaining, and build copies the current values into a new instance.
 */
package com.obderel.matrix.platform.sdk.ones.settings

/**
 * The private constructor leaves Builder as the only way to create an instance; the isBoe default
 * is not used, because build always passes a value.
 */
class MatrixSettingsConfig private constructor(
    val pkgName: String,
    val versionCode: Int,
    val versionName: String,
    val isBoe: Boolean = false,
    val receiverName: String,
) {

    class Builder {
        /**
         * Fields never set stay at these defaults ("", 0, false); build does not check for missing
         * values.
         */
        private var pkgName = ""
        private var versionCode = 0
        private var versionName = ""
        private var isBoe = false
        private var receiverName = ""

        fun setPackageName(pkgName: String): Builder {
            this.pkgName = pkgName
            return this
        }

        fun setReceiverName(receiverName: String): Builder {
            this.receiverName = receiverName
            return this
        }

        fun setVersionCode(versionCode: Int): Builder {
            this.versionCode = versionCode
            return this
        }

        fun setVersionName(versionName: String): Builder {
            this.versionName = versionName
            return this
        }

        fun setIsBoe(isBoe: Boolean): Builder {
            this.isBoe = isBoe
            return this
        }

        /**
         * Arguments are positional, so their order must match the constructor's parameter list if
         * either one changes.
         */
        fun build(): MatrixSettingsConfig {
            return MatrixSettingsConfig(
                pkgName, versionCode, versionName, isBoe,receiverName
            )
        }
    }
}
