/*
 * Mutable pairing of a failure flag with an IpManager.DnsType value.
 */
package com.talriza.chat.net.dns.bean

import com.talriza.chat.net.dns.internal.IpManager

data class DomainStatus(
    var isFailed: Boolean,
    var dnsType: IpManager.DnsType
)
