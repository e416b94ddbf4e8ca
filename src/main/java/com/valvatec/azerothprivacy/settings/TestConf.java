/*
 * Gson-mapped test block holding a message and a version. create supplies a local default message
 * and version 0 for use when provided settings omit the block.
 */
package com.valvatec.azerothprivacy.settings;

import com.google.gson.annotations.SerializedName;

public class TestConf {

    public static TestConf create() {
        TestConf testConf = new TestConf();
        testConf.msg = "hello from local default!";
        testConf.version = 0;
        return testConf;
    }

    @SerializedName("msg")
    public String msg;

    @SerializedName("version")
    public int version;

}
