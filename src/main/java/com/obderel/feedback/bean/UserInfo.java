package com.obderel.feedback.bean;

/**
 * The user's contact details kept between reports.
 */
public class UserInfo {
    private String phone;
    private String email;

    public UserInfo(String phone, String email) {
        this.phone = phone;
        this.email = email;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }
}
