/*
 * Collects where and how to run a measurement: a destination given either as a host name or as
 * literal IPv4 and IPv6 addresses, a control port, a train port and a PathQuickParameter.
 * mDestinationState records which kind of destination was set last, and that decides whether the
 * address setters clear earlier addresses. Each setter logs MSG_JW002 and throws
 * IllegalArgumentException with a code on bad input. In the host-name and IPv4 setters, failed
 * lookups escape through rethrow as an undeclared UnknownHostException.
 */
package com.zenlabex.nc7kne;

import java.net.Inet4Address;
import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.UnknownHostException;

public class PathQuickSession {
    /**
     * The methods compare mDestinationState against the literals 0, 1 and 2 rather than these
     * constants.
     */
    private final int STATE_DESTINATION_NONE = 0;
    private final int STATE_DESTINATION_IPADDRESS = 1;
    private final int STATE_DESTINATION_HOSTNAME = 2;
    /**
     * Both ports stay -1 until their setters run; no valid port is negative.
     */
    private transient int mDestinationControlPort = -1;
    private transient int mTrainPort = -1;
    private transient InetAddress mDestinationIPAddress = null;
    private transient InetAddress mDestinationIPv6Address = null;
    /**
     * getPathQuickParameter hands out this same object, so changes made through that reference act
     * on the session directly.
     */
    private transient PathQuickParameter mParameter = new PathQuickParameter();
    private transient int mDestinationState = 0;
    private final int tcpPortMin = 0;
    private final int tcpPortMax = 65535;
    private final int udpPortMin = 0;
    private final int udpPortMax = 65535;

    public PathQuickSession() {
    }

    /**
     * Returns the textual form of the address, or null when none is held, for example after a host
     * name resolved only to IPv6 addresses.
     */
    public String getDestinationIPAddress() {
        PathQuickLog.debugLog("[in]getDestinationIPAddress");
        if (this.mDestinationIPAddress == null) {
            PathQuickLog.debugLog("[out]getDestinationIPAddress null");
            return null;
        }
        PathQuickLog.debugLog("[out]getDestinationIPAddress " + this.mDestinationIPAddress.getHostAddress());
        return this.mDestinationIPAddress.getHostAddress();
    }

    public String getDestinationIPv6Address() {
        PathQuickLog.debugLog("[in]getDestinationIPv6Address");
        if (this.mDestinationIPv6Address == null) {
            PathQuickLog.debugLog("[out]getDestinationIPv6Address null");
            return null;
        }
        PathQuickLog.debugLog("[out]getDestinationIPv6Address " + this.mDestinationIPv6Address.getHostAddress());
        return this.mDestinationIPv6Address.getHostAddress();
    }

    public int getDestinationPort() {
        return this.mDestinationControlPort;
    }

    public final PathQuickParameter getPathQuickParameter() {
        return this.mParameter;
    }

    public int getTrainPort() {
        return this.mTrainPort;
    }

    public void setDestinationHostName(String destinationHostName) {
        PathQuickLog.debugLog("[in]setDestinationHostName(destinationHostName = \"" + destinationHostName + "\")");
        // The state and both addresses are reset before the name is checked, so even a rejected
        // call leaves no destination address.
        this.mDestinationState = 2;
        this.mDestinationIPAddress = null;
        this.mDestinationIPv6Address = null;
        if (destinationHostName == null || "".equals(destinationHostName)) {
            PathQuickLog.processLog(PathQuickLog.MSG_JW002, "hostname (value=" + destinationHostName + ")");
            throw new IllegalArgumentException("0002");
        }
        InetAddress[] hostAddresses;
        try {
            // The loop keeps the first IPv4 and the first IPv6 address in result order, and stops
            // once it has one of each. For results [v6 A, v4 B, v4 C] it keeps A and B and ends
            // after the second entry.
            hostAddresses = InetAddress.getAllByName(destinationHostName);
        } catch (UnknownHostException e) {
            throw rethrow(e);
        }
        // count is only a one-based position used in the debug line.
        int count = 1;
        int length = hostAddresses.length;
        int index = 0;
        while (true) {
            if (index >= length) {
                break;
            }
            InetAddress address = hostAddresses[index];
            String text = "null";
            if (address != null) {
                text = address.getHostAddress();
            }
            PathQuickLog.debugLog("count[" + count + "] = " + text);
            if ((address instanceof Inet4Address) && this.mDestinationIPAddress == null) {
                this.mDestinationIPAddress = address;
                PathQuickLog.debugLog("IPv4 = " + text);
            }
            if ((address instanceof Inet6Address) && this.mDestinationIPv6Address == null) {
                this.mDestinationIPv6Address = address;
                PathQuickLog.debugLog("IPv6 = " + text);
            }
            if (this.mDestinationIPAddress != null && this.mDestinationIPv6Address != null) {
                break;
            }
            count++;
            index++;
        }
        PathQuickLog.debugLog("[out]setDestinationHostName : mDestinationIPAddress = " + this.mDestinationIPAddress + ",mDestinationIPv6Address = " + this.mDestinationIPv6Address);
    }

    public void setDestinationIPAddress(String destinationIPAddress) {
        PathQuickLog.debugLog("[in]setDestinationIPAddress(destinationIPAddress=\"" + destinationIPAddress + "\")");
        // Addresses are cleared only when the previous destination was not a literal address. So
        // calling this setter and the IPv6 setter in turn keeps one of each, while switching from
        // a host name drops the resolved ones. This happens before validation, so a rejected value
        // still clears.
        if (this.mDestinationState != 1) {
            this.mDestinationIPAddress = null;
            this.mDestinationIPv6Address = null;
        }
        this.mDestinationState = 1;
        if (destinationIPAddress == null || "".equals(destinationIPAddress) || !destinationIPAddress.matches("^(\\d|[01]?\\d\\d|2[0-4]\\d|25[0-5])\\.(\\d|[01]?\\d\\d|2[0-4]\\d|25[0-5])\\.(\\d|[01]?\\d\\d|2[0-4]\\d|25[0-5])\\.(\\d|[01]?\\d\\d|2[0-4]\\d|25[0-5])$")) {
            PathQuickLog.processLog(PathQuickLog.MSG_JW002, "ipaddress (value=" + destinationIPAddress + ")");
            throw new IllegalArgumentException("0002");
        }
        try {
            this.mDestinationIPAddress = InetAddress.getByName(destinationIPAddress);
        } catch (UnknownHostException e) {
            throw rethrow(e);
        }
        PathQuickLog.debugLog("[out]setDestinationIPAddress : mDestinationIPAddress = " + this.mDestinationIPAddress);
    }

    public void setDestinationIPv6Address(String destinationIPv6Address) throws UnknownHostException {
        PathQuickLog.debugLog("[in]setDestinationIPv6Address(destinationIPAddress=\"" + destinationIPv6Address + "\")");
        if (this.mDestinationState != 1) {
            this.mDestinationIPAddress = null;
            this.mDestinationIPv6Address = null;
        }
        this.mDestinationState = 1;
        // 58 is the colon character; any non-empty string containing one passes this check. A
        // failed lookup propagates as the declared UnknownHostException.
        if (destinationIPv6Address == null || "".equals(destinationIPv6Address) || destinationIPv6Address.indexOf(58) == -1) {
            PathQuickLog.processLog(PathQuickLog.MSG_JW002, "ipaddress (value=" + destinationIPv6Address + ")");
            throw new IllegalArgumentException("0002");
        }
        this.mDestinationIPv6Address = InetAddress.getByName(destinationIPv6Address);
        PathQuickLog.debugLog("[out]setDestinationIPAddress : mDestinationIPv6Address = " + this.mDestinationIPv6Address);
    }

    public void setDestinationPort(int val) {
        // Inclusive range 0 to 65535; setTrainPort applies the same bounds with code "0004".
        if (val < 0 || 65535 < val) {
            PathQuickLog.processLog(PathQuickLog.MSG_JW002, "tcp port (value=" + val + ")");
            throw new IllegalArgumentException("0003");
        }
        this.mDestinationControlPort = val;
    }

    public void setPathQuickParameter(PathQuickParameter pathQuickParameter) {
        if (pathQuickParameter == null) {
            PathQuickLog.processLog(PathQuickLog.MSG_JW002, "parameter is null");
            throw new IllegalArgumentException();
        }
        // Values are copied into the owned instance, so later changes to the argument do not
        // affect the session.
        this.mParameter.copy(pathQuickParameter);
    }

    public void setTrainPort(int val) {
        if (val < 0 || 65535 < val) {
            PathQuickLog.processLog(PathQuickLog.MSG_JW002, "udp port (value=" + val + ")");
            throw new IllegalArgumentException("0004");
        }
        this.mTrainPort = val;
    }

    // Throws a checked exception from a method that does not declare it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // T is inferred as RuntimeException at each call site, and the erased cast checks nothing,
        // so the original checked exception is thrown unchanged. The method never returns. Its
        // return type lets callers write throw rethrow(e) to end the catch block.
        throw (T) thrown;
    }
}
