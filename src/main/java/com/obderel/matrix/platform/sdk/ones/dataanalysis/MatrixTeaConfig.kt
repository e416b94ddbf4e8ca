/*
 * Immutable holder for the app identity fields that MatrixTeaManager adds to every event it sends.
 * The constructor is private, so instances come only from Builder, which collects values through
 * chained setters and copies them into a new config on build.
 */
package com.obderel.matrix.platform.sdk.ones.dataanalysis

/**
 * App酒馆配置
 * @param pkgName                   包名
 * @param versionCode               版本号
 * @param versionName               版本名称
 * @param isBoe                     是否是boe环境
 * */
class MatrixTeaConfig private constructor(
    val pkgName: String, val versionCode: Int, val versionName: String, val isBoe: Boolean = false
) {
    /**
     * Fields left unset stay empty strings, 0 and false, and build does no checks, so a config
     * with an empty package name is accepted.
     */
    class Builder {
        private var pkgName = ""
        private var versionCode = 0
        private var versionName = ""
        private var isBoe = false

        fun setPackageName(pkgName: String): Builder {
            this.pkgName = pkgName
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
         * Copies the builder's current values, so setters called afterwards do not change configs
         * that were already built.
         */
        fun build(): MatrixTeaConfig {
            return MatrixTeaConfig(pkgName, versionCode, versionName, isBoe)
        }
    }
}
