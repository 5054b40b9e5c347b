// Stand-in for the publishing server: the business interface the servlets call.
package com.velmedex.server.ejb.indesignserver.proxy;

import javax.ejb.Local;

@Local
public interface InDesignServerPoolLocal {


}
