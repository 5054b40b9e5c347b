// Stand-in for the publishing server: the InDesign server pool; the servlets inject it but call none of its methods.
package com.velmedex.server.ejb.indesignserver.proxy;

import javax.ejb.Local;
import javax.ejb.Singleton;

@Singleton
@Local(InDesignServerPoolLocal.class)
public class InDesignServerPoolBean implements InDesignServerPoolLocal {
}
