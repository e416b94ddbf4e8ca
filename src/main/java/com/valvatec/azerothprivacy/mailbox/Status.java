/*
 * Mailbox states; getStatus maps server codes 1 to 5 onto these in order.
 */
package com.valvatec.azerothprivacy.mailbox;

public enum Status {
    ACTIVE,
    UNREGISTERED,
    UNENROLLED,

    SUSPENDED,
    INVALID,

}
