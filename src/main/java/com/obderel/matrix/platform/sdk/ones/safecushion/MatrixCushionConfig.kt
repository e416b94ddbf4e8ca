/*
 * Holds immutable settings that can only be made through the nested Builder, because the
 * constructor is private. The Builder starts from an empty package name and version name, version
 * code 0, isBoe false and a threshold of 5. Each setter returns the same Builder so calls chain.
 * Every build call creates a new config from the Builder's current values, so one Builder can
 * produce several configs.
 */
package com.obderel.matrix.platform.sdk.ones.safecushion

class MatrixCushionConfig private constructor(pkgName: String, versionCode: Int,
                                              versionName: String, isBoe: Boolean = false,
                                              crashThreshold: Int) {

    val pkgName: String
    val versionCode: Int
    val versionName: String
    // 是否是boe环境， 默认false
    val isBoe: Boolean

    // 崩溃阈值 默认5次
    val crashThreshold: Int

    init {
        this.pkgName = pkgName
        this.versionCode = versionCode
        this.versionName = versionName
        this.isBoe = isBoe
        this.crashThreshold = crashThreshold
    }

    class Builder {
        private var pkgName = ""

        /**
         * Any Int is accepted here, including zero or negative values; nothing checks the range.
         */
        private var crashThreshold = 5

        private var versionCode = 0

        private var versionName = ""

        private var isBoe = false

        fun setPackageName(pkgName: String): Builder {
            this.pkgName = pkgName
            return this
        }

        fun setCrashThreshold(crashThreshold: Int): Builder {
            this.crashThreshold = crashThreshold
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
         * Every field is passed explicitly, so the constructor's isBoe default never applies on
         * this path.
         */
        fun build(): MatrixCushionConfig {
            return MatrixCushionConfig(pkgName, versionCode, versionName, isBoe, crashThreshold)
        }
    }
}
