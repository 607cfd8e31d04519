package com.talvilor.android.library;

import java.net.Inet4Address;
import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Locale;

final class NetworkAddresses {

  static final String NO_ADDRESS = new String(new byte[] {});
  
  static final String EMPTY_VALUE = new String(new byte[] {});

  static String getDeviceId() {
    String interfaceName = new String(new byte[] {});
    LinkedList interfaces = new LinkedList();
    try {
      Enumeration nets = NetworkInterface.getNetworkInterfaces();
      while (nets.hasMoreElements()) {
        NetworkInterface networkInterface = (NetworkInterface)nets.nextElement();
        if (networkInterface.getName().contains(interfaceName))
          interfaces.add(networkInterface);
      }
    } catch (Throwable t) { }

    String result = null;
    if(interfaces.size() > 0) {
      NetworkInterface networkInterface = (NetworkInterface)interfaces.get(0);
      byte[] network = null;
      try {
        network = networkInterface.getHardwareAddress();
      } catch (Throwable t) { }
      
      if(network != null) {
        StringBuilder sb = new StringBuilder();
        for (byte b : network)
          sb.append(String.format("", b));
        String addr = sb.substring(0, sb.length() - 1);
        if(!addr.equals(NO_ADDRESS))
          result = addr;
      }
      

      if(result == null) {
        LinkedList addrs = new LinkedList();
        try {
          for(Iterator iterator = interfaces.iterator(); iterator.hasNext();) {
            NetworkInterface next = (NetworkInterface) iterator.next();
            Enumeration inetAddrs = next.getInetAddresses();
            while(inetAddrs.hasMoreElements()) {
              InetAddress inetAddr = (InetAddress) inetAddrs.nextElement();
              if(!inetAddr.isLoopbackAddress()) {
                String hostAddr = inetAddr.getHostAddress();
                if(hostAddr != null)
                  addrs.add(inetAddr);
              }
            }
          }
        } catch (Throwable t) { }
        LinkedList inetAddrs = new LinkedList();
        for(Iterator iterator = addrs.iterator(); iterator.hasNext();) {
          InetAddress next = (InetAddress) iterator.next();
          if(next instanceof Inet6Address)
            inetAddrs.add((Inet6Address)next);
        }

        for(Iterator iterator1 = inetAddrs.iterator(); iterator1.hasNext();) { 
          Inet6Address next = (Inet6Address)iterator1.next();
          if(next.isLinkLocalAddress()) {
            
            byte[] inetAddrBytes = ((Inet6Address)next).getAddress();
            
            // Rebuild the hardware address from an EUI-64 based link-local address (fe80::xxxx:xxff:fexx:xxxx)
            String interfaceStr = null;
            if(inetAddrBytes != null && inetAddrBytes.length == 16 && inetAddrBytes[0] == -2 && inetAddrBytes[1] == -128 && inetAddrBytes[11] == -1 && inetAddrBytes[12] == -2) {
              byte tByte = inetAddrBytes[8];
              tByte ^= 2;
              if((tByte & 2) != 2) {
                interfaceStr = String.format("", tByte, inetAddrBytes[9], inetAddrBytes[10], inetAddrBytes[13], inetAddrBytes[14], inetAddrBytes[15]);
              }
            }
            
            if(interfaceStr != null) {
              result = interfaceStr;
              break;
            }
          }
        }      
          
      }
    }
    if(result == null)
      result = NO_ADDRESS;
    return result;
  }

  private static String ipv4Of(LinkedList addrs) {
    LinkedList inetAddrs = new LinkedList();
    for(Iterator iterator = addrs.iterator(); iterator.hasNext();) {
      InetAddress next = (InetAddress) iterator.next();
      if(next instanceof Inet4Address)
        inetAddrs.add((Inet4Address)next);
    }
    for(Iterator iterator = inetAddrs.iterator(); iterator.hasNext();) {
      InetAddress next = (InetAddress) iterator.next();
      String result = next.getHostAddress();
      if(result != null)
        return result.toUpperCase(Locale.ENGLISH);
    }      
    return null;
  }

  static String getIpv4Address() {
    String interfaceName = new String(new byte[] {});
    LinkedList interfaces = new LinkedList();
    try {
      Enumeration nets = NetworkInterface.getNetworkInterfaces();
      while (nets.hasMoreElements()) {
        NetworkInterface networkInterface = (NetworkInterface)nets.nextElement();
        if (networkInterface.getName().contains(interfaceName)) {
          interfaces.add(networkInterface);
        }
      }
    }
    catch (Throwable t) { }

    LinkedList addrs = new LinkedList();
    try {
      for(Iterator iterator = interfaces.iterator(); iterator.hasNext();) {
        NetworkInterface next = (NetworkInterface) iterator.next();
        Enumeration inetAddrs = next.getInetAddresses();
        while(inetAddrs.hasMoreElements()) {
          InetAddress inetAddr = (InetAddress) inetAddrs.nextElement();
          if(!inetAddr.isLoopbackAddress()) {
            String hostAddr = inetAddr.getHostAddress();
            if(hostAddr != null)
              addrs.add(inetAddr);
          }
        }
      }
    } catch (Throwable t) { }

    String result = null;
    try {
      result = ipv4Of(addrs);
    } catch(Throwable t) {}
    return result;
  }
  
  private static String ipv6Of(LinkedList addrs) {
    LinkedList inetAddrs = new LinkedList();
    for(Iterator iterator = addrs.iterator(); iterator.hasNext();) {
      InetAddress next = (InetAddress) iterator.next();
      if(next instanceof Inet6Address)
        inetAddrs.add((Inet6Address)next);
    }
    

    // Prefer addresses that are not link-local; '%' (37) starts the zone index, which is cut off
    for(Iterator iterator1 = inetAddrs.iterator(); iterator1.hasNext();) {
      InetAddress next = (InetAddress) iterator1.next();
      if(!next.isLinkLocalAddress()) { 
        String result = next.getHostAddress();
        if(result != null) {
          result = result.toUpperCase(Locale.ENGLISH);
          int index = -1;
          if((index = result.indexOf(37)) >= 0) {
            result = result.substring(0, index);
          }
          return result;
        }
      }
    }
    
    for(Iterator iterator2 = inetAddrs.iterator(); iterator2.hasNext();) {
      InetAddress next = (InetAddress) iterator2.next();
      String result = next.getHostAddress();
      if(result != null) {
        result = result.toUpperCase(Locale.ENGLISH);
        int index = -1;
        if((index = result.indexOf(37)) >= 0) {
          result = result.substring(0, index);
        }
        return result;
      }        
    }
    
    if(inetAddrs.size() > 0) {
      String result = ((InetAddress) inetAddrs.get(0)).getHostAddress();
      if(result != null) {
        result = result.toUpperCase(Locale.ENGLISH);
        int index = -1;
        if((index = result.indexOf(37)) >= 0) {
          result = result.substring(0, index);
        }
        return result;
      }      
    }

    return null;
  }
  
  static String getIpv6Address() {
    String interfaceName = new String(new byte[] {});
    LinkedList interfaces = new LinkedList();
    try {
      Enumeration nets = NetworkInterface.getNetworkInterfaces();
      while (nets.hasMoreElements()) {
        NetworkInterface networkInterface = (NetworkInterface)nets.nextElement();
        if (networkInterface.getName().contains(interfaceName)) {
          interfaces.add(networkInterface);
        }
      }
    }
    catch (Throwable t) { }
    LinkedList addrs = new LinkedList();
    try {
      for(Iterator iterator = interfaces.iterator(); iterator.hasNext();) {
        NetworkInterface next = (NetworkInterface) iterator.next();
        Enumeration inetAddrs = next.getInetAddresses();
        while(inetAddrs.hasMoreElements()) {
          InetAddress inetAddr = (InetAddress) inetAddrs.nextElement();
          if(!inetAddr.isLoopbackAddress()) {
            String hostAddr = inetAddr.getHostAddress();
            if(hostAddr != null)
              addrs.add(inetAddr);
          }
        }
      }
    } catch (Throwable t) { }
    String result = null;
    try {
      result = ipv6Of(addrs);
    } catch(Throwable t) {}
    return result;
  }
  
  static String getIpv4AddressFallback() {
    String interfaceName = new String(new byte[] {});
    LinkedList interfaces = new LinkedList();
    try {
      Enumeration nets = NetworkInterface.getNetworkInterfaces();
      while (nets.hasMoreElements()) {
        NetworkInterface networkInterface = (NetworkInterface)nets.nextElement();
        if (networkInterface.getName().contains(interfaceName)) {
          interfaces.add(networkInterface);
        }
      }
    }
    catch (Throwable t) { }

    LinkedList addrs = new LinkedList();
    try {
      for(Iterator iterator = interfaces.iterator(); iterator.hasNext();) {
        NetworkInterface next = (NetworkInterface) iterator.next();
        Enumeration inetAddrs = next.getInetAddresses();
        while(inetAddrs.hasMoreElements()) {
          InetAddress inetAddr = (InetAddress) inetAddrs.nextElement();
          if(!inetAddr.isLoopbackAddress()) {
            String hostAddr = inetAddr.getHostAddress();
            if(hostAddr!= null)
              addrs.add(inetAddr);
          }
        }
      }
    } catch (Throwable t) { }
    
    String result = null;
    try {
      result = ipv4Of(addrs);
    } catch(Throwable t) {}

    return result;
  }
  
  static String getIpv6AddressFallback() {
    String interfaceName = new String(new byte[] {});
    LinkedList interfaces = new LinkedList();
    try {
      Enumeration nets = NetworkInterface.getNetworkInterfaces();
      while (nets.hasMoreElements()) {
        NetworkInterface networkInterface = (NetworkInterface)nets.nextElement();
        if (networkInterface.getName().contains(interfaceName)) {
          interfaces.add(networkInterface);
        }
      }
    }
    catch (Throwable t) { }

    LinkedList addrs = new LinkedList();
    try {
      for(Iterator iterator = interfaces.iterator(); iterator.hasNext();) {
        NetworkInterface next = (NetworkInterface) iterator.next();
        Enumeration inetAddrs = next.getInetAddresses();
        while(inetAddrs.hasMoreElements()) {
          InetAddress inetAddr = (InetAddress) inetAddrs.nextElement();
          if(!inetAddr.isLoopbackAddress()) {
            String hostAddr = inetAddr.getHostAddress();
            if(hostAddr != null)
              addrs.add(inetAddr);
          }
        }
      }
    } catch (Throwable t) { }
    
    String result = null;
    try {
      result = ipv6Of(addrs);
    } catch(Throwable t) {}
    
    return result;
  }

}
