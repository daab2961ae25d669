/*
 * Holds the privacy policy address as a static, reassignable string.
 */
package com.talvorix.opvpnfree;

public class PolicyLinks {
    public static String policyUrl = "https://vpnservice.example/privacy-policy";
}
