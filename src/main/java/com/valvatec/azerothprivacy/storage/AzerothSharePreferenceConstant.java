/*
 * Holds the preference file name, preference keys and default values shared by the storage
 * classes.
 */
package com.valvatec.azerothprivacy.storage;

public class AzerothSharePreferenceConstant {

    /**
     * Passed to getSharedPreferences by AzerothSharePreference, so every value it stores lives in
     * this one file.
     */
    public static final String SharePreferenceName = "c_tee_d_n_config";

    public static final int T_K_S_Default = 1;

    public static final String SharePreferenceMainSwitch = "c_tee_d_key_switch";

    public static final int T_K_S_Main_Switch = 1;

    public static final String PolicyDefaultVersion = "1.0.0";

    public static final String PolicyDefaultSoftEncryptSubVersion = "1.0.0";

    public static final String PolicyDefaultTeeSubVersion = "1.0.0";

    public static final int T_K_S_Switch = 1;

    public static final String P_D_K_F_U = "p_d_k_f_u";
    public static final String SECRET_KEY = "s_k";// 密钥
    public static final String PSEUDO_UID_UUID = "p_u_u";//将uuid当作伪uid
    public static final String APPKEY_KEY = "a_k";//appKey
}
