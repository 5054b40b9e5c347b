// Stand-in for the publishing server: the business interface the servlets call.
package com.velmedex.server.ejb.indesignserver;

import javax.ejb.Local;
import javax.naming.NamingException;

@Local
public interface InDesignServerSettings {

  String getUploadDirectory() throws NamingException;
}
