// Stand-in for the publishing server: the user type of the user manager (callers use only its class name)
package com.priint.pubserver.usermanager;

public class PubServerUser {
}
